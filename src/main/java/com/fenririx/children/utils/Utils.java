/*
 * Static helpers with no shared state: JSON and email checks, hiding the keyboard, colouring part
 * of a TextView, and reading an asset file as text.
 */
package com.fenririx.children.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * True when the text parses as a JSON object or array.
     */
    public static boolean isJSONValid(String text) {
        return JSON.isValid(text);
    }

    public static boolean isAvailedEmail(String email) {
        // Null or empty input returns false before the pattern is tried, so the matcher never sees
        // null.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused there is no window token to give the input method, so the call is
        // skipped.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Colours characters start to end - 1 of the view's text; a click span, when given, covers the
     * same characters.
     */
    public static void setTextColor(TextView textView, String color, int start, int end, ClickableSpan clickableSpan) {
        // The builder starts from the view's current text and keeps any spans already on it, so
        // repeated calls layer their colours.
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (clickableSpan != null) {
            builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    /**
     * Reads an asset file into a String.
     */
    public static String getJson(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies the stream in 8 KB chunks until read returns -1. Decoding only once, at the
            // end, keeps a multi-byte UTF-8 character intact when it is split across two chunks.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A failed read gives an empty string, so callers cannot tell a missing file from an
            // empty one.
            return "";
        }
    }
}
