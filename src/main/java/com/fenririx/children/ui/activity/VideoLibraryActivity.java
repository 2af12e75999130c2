/*
 * Fetches the video list from the server when the screen is created and shows it as a vertical
 * list. Tapping a row starts VideoActivity with that video's URL and title. The network callback
 * never touches views itself: it fills videoList and posts a message code to handler, which either
 * refreshes the adapter or shows one of two error toasts. initViews must run before loadVideoList
 * so the adapter already exists when the refresh message arrives.
 */
package com.fenririx.children.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenririx.children.R;
import com.fenririx.children.entity.VideoBean;
import com.fenririx.children.utils.AppManager;
import com.fenririx.children.utils.ToastUtils;

import app.network.ApiConfig;
import app.network.HttpClient;
import app.network.ResultCallback;
import app.ui.adapter.VideoListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists every video from the server and plays the tapped one in VideoActivity.
 */
public class VideoLibraryActivity extends BaseActivity implements View.OnClickListener {
    public List<VideoBean> videoList = new ArrayList<>();
    public RecyclerView recyclerView;
    public VideoListAdapter adapter;

    /**
     * Bound to the main looper, so adapter and toast work happen on the UI thread whatever thread
     * delivers the network callback. Code 36 refreshes the list, 38 follows a reply whose success
     * flag is false, and 39 follows a failed request; any other code is ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 36:
                    adapter.notifyDataSetChanged();
                    break;
                case 38:
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.myLead_error));
                    break;
                case 39:
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.response_failed));
                    break;
            }
        }
    };

    /**
     * Posts with no parameters. The progress dialog stays up until either callback dismisses it.
     */
    public void loadVideoList() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        HttpClient.getInstance(getActivity()).post(ApiConfig.videoListUrl, "", params, new ResultCallback() {
            @Override
            public void onSuccess(String response, String url) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getBoolean("success")) {
                    List<VideoBean> list = JSON.parseArray(jsonObject.getString("data"), VideoBean.class);
                    if (list != null && list.size() > 0) {
                        // Appends rather than replaces, so each call adds its rows after those
                        // already held. An empty or missing data array leaves the list unchanged,
                        // yet code 36 is still sent.
                        videoList.addAll(list);
                    }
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

    public final void initViews() {
        findViewById(R.id.back_button).setOnClickListener(this);
        TextView titleView = findViewById(R.id.title);
        titleView.setText(R.string.video_library);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new VideoListAdapter(this, videoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(VideoLibraryActivity.this, VideoActivity.class);
                // The position comes from the adapter and indexes videoList directly, so the
                // list's order and the row order must match.
                intent.putExtra("httpUrl", videoList.get(position).getUrl());
                intent.putExtra("titleName", videoList.get(position).getName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the back button's AppManager.finishActivity drop this screen from
        // the stack.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_audio_library);
        initViews();
        loadVideoList();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
