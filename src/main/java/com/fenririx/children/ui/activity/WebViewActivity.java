/*
 * A one-page browser screen: the caller's extras give the heading and the address, and the back
 * button removes the screen through AppManager, with which onCreate registers it.
 */
package com.fenririx.children.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenririx.children.R;
import com.fenririx.children.utils.AppManager;

/**
 * Shows the "titleName" extra as its title and loads the "httpUrl" extra in a WebView.
 */
public class WebViewActivity extends BaseActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_webview);

        TextView titleView = findViewById(R.id.title);
        // A missing extra gives null, which TextView shows as empty text.
        titleView.setText(getIntent().getStringExtra("titleName"));
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getInstance().finishActivity(WebViewActivity.this);
            }
        });

        webView = findViewById(R.id.webView);
        // Scripts on the loaded page run only because of this line; WebView leaves JavaScript off
        // by default.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("httpUrl"));
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
