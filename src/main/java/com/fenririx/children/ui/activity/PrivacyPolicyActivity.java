/*
 * Shows the privacy-policy layout with its title text set, and closes itself through AppManager
 * when the back button is tapped.
 */
package com.fenririx.children.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenririx.children.R;
import com.fenririx.children.utils.AppManager;

public class PrivacyPolicyActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.privacypolicy);

        // 设置标题
        TextView textView = findViewById(R.id.title);
        textView.setText(R.string.privacy_policy);

        setupViews();

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing goes through AppManager, the same object this activity registered with
                // in onCreate.
                AppManager.getInstance().finishActivity(PrivacyPolicyActivity.this);
            }
        });
    }

    public final void setupViews() {

    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
