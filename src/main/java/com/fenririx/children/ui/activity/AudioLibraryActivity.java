/*
 * Lists the audio catalogue fetched from the server in a three-column grid and opens the player on
 * the tapped item. onCreate builds the views and adapter, then starts the request. The response
 * callback appends to audioList, which is the same list the adapter holds, and posts a message
 * code to the main-looper handler, which either refreshes the grid or shows a toast. Tapping an
 * item hands the whole list and the tapped position to AudioPlayerActivity.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenririx.children.R;
import com.fenririx.children.entity.AudioBean;
import com.fenririx.children.utils.AppManager;
import com.fenririx.children.utils.ToastUtils;

import app.network.ApiConfig;
import app.network.HttpClient;
import app.network.ResultCallback;
import app.ui.adapter.AudioListAdapter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioLibraryActivity extends BaseActivity implements View.OnClickListener {
    public List<AudioBean> audioList = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Message codes: 36 redraws the grid after new items, 38 means the server answered without
     * success, and 39 means the request itself failed. Because the handler runs on the main
     * looper, adapter and toast work stays on the main thread whichever thread the callback uses.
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
    public AudioListAdapter adapter;


    /**
     * 获取有声内容
     */
    public void loadAudioList() {
        // progressDialog is created in BaseActivity.onCreate, so this must run after
        // super.onCreate; both callbacks dismiss it.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        HttpClient.getInstance(getActivity())
                .post(ApiConfig.audioListUrl, "", params, new ResultCallback() {
                            @Override
                            public void onSuccess(String response, String url) throws IOException {
                                progressDialog.dismiss();
                                JSONObject jsonObject = JSON.parseObject(response);
                                // If data parses to null or an empty list, nothing is added, but
                                // 36 is still sent.
                                if (jsonObject.getBoolean("success")) {
                                    List<AudioBean> list = JSON.parseArray(jsonObject.getString("data"), AudioBean.class);
                                    if (list != null && list.size() > 0) {
                                        // Appends to the adapter's own list, so each call adds to
                                        // what is already there.
                                        audioList.addAll(list);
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
                        }
                );
    }

    public final void initViews() {
        findViewById(R.id.back_button).setOnClickListener(this);
        TextView titleView = findViewById(R.id.title);
        titleView.setText(R.string.audio_library);
        recyclerView = findViewById(R.id.recyclerView);
        //创建三列的GridLayoutManager
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        //设置Item增加、移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //创建并设置Adapter
        adapter = new AudioListAdapter(this, audioList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AudioListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(AudioLibraryActivity.this, AudioPlayerActivity.class);
                Bundle bundle = new Bundle();
                // The player reads these extras under the keys audioList and playIndex, so the
                // names must match there; the full list goes along so previous and next can move
                // through it.
                bundle.putSerializable("audioList", (Serializable) audioList);
                intent.putExtras(bundle);
                intent.putExtra("playIndex", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_audio_library);
        // initViews must come first because it creates the adapter that message 36 refreshes.
        initViews();
        loadAudioList();
    }

    @Override
    public Activity getActivity() {
        // Supplies this activity to BaseActivity.onDestroy and to the toast calls.
        return this;
    }
}
