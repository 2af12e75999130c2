/*
 * Plays a video full-screen from the "httpUrl" intent extra, with the optional "titleName" extra
 * as its title, keeping the screen on while open. With an empty or missing URL the activity closes
 * at once without building the player. onDestroy releases every Jzvd video before the activity is
 * torn down.
 */
package com.fenririx.children.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.fenririx.children.R;
import com.fenririx.children.utils.AppManager;

public class VideoActivity extends BaseActivity implements View.OnClickListener {
    public JzvdStd player;
    public String videoUrl;
    public String titleName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.video);
        videoUrl = getIntent().getStringExtra("httpUrl");
        titleName = getIntent().getStringExtra("titleName");
        // initPlayer runs only with a non-empty URL, so player stays null when the activity closes
        // here.
        if (!TextUtils.isEmpty(videoUrl)) {
            initPlayer();
        } else {
            AppManager.getInstance().finishActivity(this);
        }

    }

    public final void initPlayer() {
        findViewById(R.id.back_button).setOnClickListener(this);

        if(!TextUtils.isEmpty(titleName)) {
            TextView textView = findViewById(R.id.title);
            textView.setText(titleName);
        }
        player = findViewById(R.id.videoplayer);
        // The title passed to the player is empty; the visible title is the separate R.id.title
        // text set above.
        player.setUp(videoUrl,
                "");
        player.startVideo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onDestroy() {
        // Called before super.onDestroy, so playback is released while the activity is still in
        // place.
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }
}
