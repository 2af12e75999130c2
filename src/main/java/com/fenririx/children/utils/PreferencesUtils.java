/*
 * Wraps the private "user_config" preferences file with one getter and one setter per key. Getters
 * fall back to an empty string, or to false for the edit flag, when a key was never written.
 * Setters use apply(), which updates the in-memory values at once and writes to disk in the
 * background, so a read right after a set sees the new value.
 */
package com.fenririx.children.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户配置信息: the lead form's values, kept in SharedPreferences.
 */
public class PreferencesUtils {
    public SharedPreferences preferences;

    public PreferencesUtils(Context context) {
        preferences = context.getSharedPreferences("user_config", Context.MODE_PRIVATE);
    }

    /**
     * Each key string must match between its getter and setter; a typo would create a separate
     * entry that the other method never sees.
     */
    public String getUserName() {
        return preferences.getString("userName", "");
    }

    public void setUserName(String userName) {
        preferences.edit().putString("userName", userName).apply();
    }

    public String getUserEmail() {
        return preferences.getString("userEmail", "");
    }

    public void setUserEmail(String userEmail) {
        preferences.edit().putString("userEmail", userEmail).apply();
    }

    public String getUserTel() {
        return preferences.getString("userTel", "");
    }

    public void setUserTel(String userTel) {
        preferences.edit().putString("userTel", userTel).apply();
    }

    public String getCountryName() {
        return preferences.getString("countryName", "");
    }

    public void setCountryName(String countryName) {
        preferences.edit().putString("countryName", countryName).apply();
    }

    public String getAreaCode() {
        return preferences.getString("areaCode", "");
    }

    public void setAreaCode(String areaCode) {
        preferences.edit().putString("areaCode", areaCode).apply();
    }

    public String getCountryKey() {
        return preferences.getString("countryKey", "");
    }

    public void setCountryKey(String countryKey) {
        preferences.edit().putString("countryKey", countryKey).apply();
    }

    public boolean isEditForm() {
        return preferences.getBoolean("editForm", false);
    }

    public void setEditForm(boolean editForm) {
        preferences.edit().putBoolean("editForm", editForm).apply();
    }
}
