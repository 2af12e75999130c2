package com.fenririx.children.utils;

import android.content.Context;
import android.widget.Toast;

import com.fenririx.children.ui.EclApplication;

public class ToastUtils {

    /**
     * A null context (screens whose getActivity() returns null) falls back to the application.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context != null ? context : EclApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
