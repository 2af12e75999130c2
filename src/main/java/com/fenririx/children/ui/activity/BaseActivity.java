/*
 * Common base for the app's screens. onCreate sets an immersive layout, keeps the screen on and
 * builds a shared progressDialog, and onDestroy hands the activity returned by getActivity to
 * AppManager.finishActivity. Subclasses must implement getActivity and call super.onCreate before
 * using progressDialog.
 */
package com.fenririx.children.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenririx.children.R;
import com.fenririx.children.utils.AppManager;

/**
 * 描述：BaseActivity基类
 */

public abstract class BaseActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;

    public static void setImmersiveMode(Activity activity, boolean isImmersive) {
        View decorView = activity.getWindow().getDecorView();
        // true lays content under the status bar and asks for dark status-bar icons; false lays it
        // under the bar with stable insets.
        if (isImmersive) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置沉浸式
        setImmersiveMode(this, true);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //加载框
        progressDialog = new ProgressDialog(this, R.style.custom_dialog);
        progressDialog.setMessage(getResources().getString(R.string.wait_moment));
        // Back can dismiss the dialog, but a touch outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 覆写getActivity返回对应Activity
     */
    public abstract Activity getActivity();

    /**
     * activity结束后，调用此方法结束对应的Activity
     */
    @Override
    public void onDestroy() {
        // A null from getActivity skips AppManager.
        if (getActivity() != null) {
            AppManager.getInstance().finishActivity(getActivity());
        }
        super.onDestroy();
    }

}
