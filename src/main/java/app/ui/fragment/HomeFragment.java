/*
 * Shows a home screen with a two-image banner, a short video list and an audio list, with links to
 * the video, audio and blog libraries. Loading is a chain: onCreateView calls loadVideos, and its
 * success posts code 36. The handler answers 36 by calling loadAudios, whose success posts 37, and
 * 37 updates both list sections. The network callbacks only fill the shared lists and dismiss the
 * dialog, then post a code, so the handler on the main looper does the view work.
 */
package app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import app.network.ApiConfig;
import app.network.HttpClient;
import app.network.ResultCallback;
import com.fenririx.children.R;
import com.fenririx.children.entity.AudioBean;
import com.fenririx.children.entity.VideoBean;
import com.fenririx.children.ui.activity.AudioLibraryActivity;
import com.fenririx.children.ui.activity.AudioPlayerActivity;
import com.fenririx.children.ui.activity.BlogLibraryActivity;
import com.fenririx.children.ui.activity.VideoActivity;
import com.fenririx.children.ui.activity.VideoLibraryActivity;
import com.fenririx.children.utils.ToastUtils;

import app.ui.adapter.BannerPagerAdapter;
import app.ui.adapter.VideoListAdapter;
import app.ui.adapter.AudioHeaderAdapter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    public ViewPager bannerPager;
    public BannerPagerAdapter bannerAdapter;
    /**
     * Holds drawable resource ids, not images. initViews adds two ids each time it runs, so
     * onCreateView clears the list first.
     */
    public List<Integer> bannerImages = new ArrayList<>();

    public RecyclerView videoRecycler;
    public VideoListAdapter videoAdapter;
    /**
     * Filled by loadVideos with at most three items and read by position in the video click
     * listener.
     */
    public List<VideoBean> videoBeans = new ArrayList<>();
    public RelativeLayout videoEmptyLayout;

    public RecyclerView audioRecycler;
    public AudioHeaderAdapter audioAdapter;
    /**
     * Filled by loadAudios and handed whole to the audio player when an item is clicked.
     */
    public List<AudioBean> audioBeans = new ArrayList<>();
    public RelativeLayout audioEmptyLayout;

    /**
     * Display width in pixels, read in initViews and used only to size the banner.
     */
    public int screenWidth;

    /**
     * Bound to the main looper so the network callbacks can hand view updates over as message
     * codes 36 to 39 instead of touching views themselves.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has left its activity is dropped.
            if (!isAdded()) {
                return;
            }

            int what = msg.what;

            // Code 36 comes only from a successful video load, so the audio request never starts
            // before the videos are in.
            if (what == 36) {
                loadAudios();
            } else if (what == 37) {
                // Each section's layout is shown when its list has at least one item and hidden
                // when the list is empty. The video adapter was attached in initViews and only
                // needs a refresh, while the audio adapter is attached here for the first time.
                if (videoBeans.size() > 0) {
                    videoEmptyLayout.setVisibility(View.VISIBLE);
                    videoAdapter.notifyDataSetChanged();
                } else {
                    videoEmptyLayout.setVisibility(View.GONE);
                }

                if (audioBeans.size() > 0) {
                    audioEmptyLayout.setVisibility(View.VISIBLE);
                    audioRecycler.setAdapter(audioAdapter);
                } else {
                    audioEmptyLayout.setVisibility(View.GONE);
                }
            } else if (what == 38) {
                // Code 38 means the server answered with success false, and 39 means the request
                // itself failed. Either one ends the chain, so a failed video load means audio is
                // never requested.
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.myLead_error));
            } else if (what == 39) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.response_failed));
            }
        }
    };

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    public final void initViews(View rootView) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        bannerPager = rootView.findViewById(R.id.banner_pager);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerPager.getLayoutParams();
        // Keeps a width-to-height ratio of 2.68. A 1080 px wide screen gives 1080 / 2.68 = 402.98,
        // which the cast truncates to 402.
        layoutParams.height = (int) (screenWidth / 2.68);
        bannerPager.setLayoutParams(layoutParams);
        bannerImages.add(R.mipmap.banner0);
        bannerImages.add(R.mipmap.banner1);
        bannerAdapter = new BannerPagerAdapter(getActivity(), bannerImages);

        // Keeps up to two pages on each side of the current one built.
        bannerPager.setOffscreenPageLimit(2);
        bannerPager.setAdapter(bannerAdapter);
        // With the two images added above, this is item 200, a multiple of the image count.
        bannerPager.setCurrentItem(100 * bannerImages.size());//设置中间位置，显示第一张

        //影片
        videoRecycler = rootView.findViewById(R.id.video_recyclerView);
        LinearLayoutManager videoLayoutManager = new LinearLayoutManager(getActivity()); //创建layoutManager
        videoRecycler.setLayoutManager(videoLayoutManager); //给RecyclerView设置layoutManager
        videoRecycler.setItemAnimator(new DefaultItemAnimator()); //设置动画
        videoAdapter = new VideoListAdapter(getActivity(), videoBeans); //创建adapter
        videoRecycler.setAdapter(videoAdapter); //给recyclerview设置adapter

        videoAdapter.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                VideoBean videoBean = videoBeans.get(position);
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                // The player gets the video's address and name under the keys httpUrl and
                // titleName.
                intent.putExtra("httpUrl", videoBean.getUrl());
                intent.putExtra("titleName", videoBean.getName());
                startActivity(intent);
            }
        });

        videoEmptyLayout = rootView.findViewById(R.id.video_empty_layout);
        audioEmptyLayout = rootView.findViewById(R.id.audio_empty_layout);

        //音频
        audioRecycler = rootView.findViewById(R.id.audio_recyclerView);
        LinearLayoutManager audioLayoutManager = new LinearLayoutManager(getActivity()); //创建layoutManager
        audioRecycler.setLayoutManager(audioLayoutManager); //给RecyclerView设置layoutManager
        audioRecycler.setItemAnimator(new DefaultItemAnimator()); //设置动画

        audioAdapter = new AudioHeaderAdapter(getActivity(), audioBeans);
        audioAdapter.setOnItemClickListener(new AudioHeaderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), AudioPlayerActivity.class);
                Bundle bundle = new Bundle();
                // The whole list goes to the player, not just the tapped item, and playIndex marks
                // where to start. The cast holds because the field is created as an ArrayList,
                // which is Serializable.
                bundle.putSerializable("audioList", (Serializable) audioBeans); //传递属性
                intent.putExtras(bundle);
                intent.putExtra("playIndex", position);
                startActivity(intent);
            }
        });

        // The text and the image of the video heading both open the video library, and both audio
        // ids open the audio library, as mapped in onClick.
        rootView.findViewById(R.id.video_more_text).setOnClickListener(this);
        rootView.findViewById(R.id.audioLibrary).setOnClickListener(this);
        rootView.findViewById(R.id.blogsLibrary).setOnClickListener(this);
        rootView.findViewById(R.id.video_more_image).setOnClickListener(this);
        rootView.findViewById(R.id.audio_more_image).setOnClickListener(this);
    }

    public void loadAudios() {
        // Shown again here because the video callback dismissed it just before posting 36.
        progressDialog.show();

        HashMap<String, String> map = new HashMap<>();
        HttpClient.getInstance(getActivity()).post(ApiConfig.audioListUrl, "", map, new ResultCallback() {
            @Override
            public void onSuccess(String response, String url) throws IOException {
                progressDialog.dismiss();

                // Expects a JSON object with a boolean success flag and a data array of audio
                // items.
                JSONObject jsonObject = JSON.parseObject(response);
                boolean success = jsonObject.getBoolean("success");

                if (success) {
                    List<AudioBean> beans = JSON.parseArray(jsonObject.getString("data"), AudioBean.class);
                    if (beans != null && beans.size() > 0) {
                        // Audio items are appended with no cap, unlike videos. A null or empty
                        // result leaves the list unchanged, and 37 is still posted, so the section
                        // layouts are updated either way.
                        audioBeans.addAll(beans);
                    }
                    handler.sendEmptyMessage(37);
                } else {
                    handler.sendEmptyMessage(38);
                }
            }

            @Override
            public void onFailure(String error, String url) {
                progressDialog.dismiss();
                handler.sendEmptyMessage(39);
            }
        });
    }

    public void loadVideos() {
        progressDialog.show();

        HashMap<String, String> map = new HashMap<>();
        HttpClient.getInstance(getActivity()).post(ApiConfig.videoListUrl, "", map, new ResultCallback() {
            @Override
            public void onSuccess(String response, String url) throws IOException {
                progressDialog.dismiss();

                JSONObject jsonObject = JSON.parseObject(response);
                boolean success = jsonObject.getBoolean("success");

                if (success) {
                    List<VideoBean> beans = JSON.parseArray(jsonObject.getString("data"), VideoBean.class);

                    if (beans != null && beans.size() > 0) {
                        // Only the first three entries are kept. With five returned, indices 0 to
                        // 2 are added and 3 and 4 are skipped, and fewer than three are all kept.
                        for (int i = 0; i < beans.size(); i++) {
                            if (i < 3) {
                                videoBeans.add(beans.get(i));
                            }
                        }
                    }

                    // Audio loading is started through the handler rather than directly, so it
                    // runs on the main thread and only when the videos succeeded.
                    handler.sendEmptyMessage(36);
                } else {
                    handler.sendEmptyMessage(38);
                }
            }

            @Override
            public void onFailure(String error, String url) {
                progressDialog.dismiss();
                handler.sendEmptyMessage(39);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_more_text:
            case R.id.video_more_image:
                startActivity(new Intent(getActivity(), VideoLibraryActivity.class));
                break;
            case R.id.audio_more_image:
            case R.id.audioLibrary:
                startActivity(new Intent(getActivity(), AudioLibraryActivity.class));
                break;
            case R.id.blogsLibrary:
                startActivity(new Intent(getActivity(), BlogLibraryActivity.class));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Runs every time the view is created. The banner, video and audio lists are fields of the
        // fragment, so they outlive a view recreation and are emptied before they are filled again.
        bannerImages.clear();
        videoBeans.clear();
        audioBeans.clear();
        initViews(rootView);
        // Each new view sends a fresh video request and so restarts the whole load chain.
        loadVideos();

        return rootView;
    }
}
