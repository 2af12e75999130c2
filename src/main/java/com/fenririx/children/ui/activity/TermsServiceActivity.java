/*
 * Shows the terms-of-use layout with a visible title and back button; tapping back closes the
 * screen through AppManager.
 */
package com.fenririx.children.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenririx.children.R;
import com.fenririx.children.utils.AppManager;

public class TermsServiceActivity extends BaseActivity {
    public LinearLayout backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.terms_and_services);

        // 设置标题
        TextView textView = findViewById(R.id.title);
        // Both the title and the back button are made visible here, so this screen does not depend
        // on their visibility in the layout.
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.terms_of_use);
        // back_button is read as a LinearLayout, so in terms_and_services it must be a LinearLayout
        // or this line throws ClassCastException.
        backButton = findViewById(R.id.back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getInstance().finishActivity(TermsServiceActivity.this);
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
