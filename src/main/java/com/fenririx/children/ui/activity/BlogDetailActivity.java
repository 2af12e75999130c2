package com.fenririx.children.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fenririx.children.utils.AppManager;

/**
 * Static page whose only action is the back button.
 */
public class BlogDetailActivity extends BaseActivity implements View.OnClickListener {

    public final void initViews() {
        findViewById(2131296338).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296338:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(2131492894);
        initViews();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
