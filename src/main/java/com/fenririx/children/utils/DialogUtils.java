package com.fenririx.children.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.fenririx.children.R;

public class DialogUtils {

    /**
     * A message with one button; the button closes the dialog, then calls the listener if given.
     */
    public static AlertDialog showSingleButtonDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.ok, listener)
                .create();
        dialog.show();
        return dialog;
    }
}
