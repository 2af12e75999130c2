/*
 * Shows the fixed blog detail layout and closes on back. onCreate registers the activity with
 * AppManager after BaseActivity's setup, and both the back button and BaseActivity.onDestroy pass
 * it to AppManager.finishActivity.
 */
package com.fenririx.children.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fenririx.children.R;
import com.fenririx.children.utils.AppManager;

/**
 * Static page whose only action is the back button.
 */
public class BlogDetailActivity extends BaseActivity implements View.OnClickListener {

    public final void initViews() {
        findViewById(R.id.back_button).setOnClickListener(this);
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
        // super.onCreate runs first so BaseActivity's window flags and progressDialog are in place
        // before the layout loads.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_blog_detail);
        initViews();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
