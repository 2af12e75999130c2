/*
 * Application subclass that publishes itself through a static field and owns one PreferencesUtils
 * built with the application context.
 */
package com.fenririx.children.ui;

import android.app.Application;

import com.fenririx.children.utils.PreferencesUtils;

public class EclApplication extends Application {
    public static EclApplication instance;

    // 用户配置信息
    public PreferencesUtils preferencesUtils;

    /**
     * Returns null until onCreate has run.
     */
    public static EclApplication getInstance() {
        return instance;
    }


    public PreferencesUtils getPreferencesUtils() {
        return preferencesUtils;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferencesUtils = new PreferencesUtils(this);
    }
}
