// Stand-in for the Android-PickerView library (not served by any registry): only what the app calls.
// A dialog with one wheel of options and a confirm control that hands the wheel's index on.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView {
    public final Dialog dialog;
    public final WheelView wheelView;
    public final TextView confirmButton;

    public OptionsPickerView(Context context, final OnOptionsSelectListener listener) {
        dialog = new Dialog(context);
        wheelView = new WheelView(context);
        confirmButton = new TextView(context);
        confirmButton.setText("Confirm");
        confirmButton.setTextColor(Color.parseColor("#5479FF"));
        confirmButton.setTextSize(18);
        confirmButton.setGravity(Gravity.END);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        confirmButton.setPadding(padding, padding, padding, padding);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wheelView.cancelFuture();
                dialog.dismiss();
                listener.onOptionsSelect(wheelView.getCurrentItem(), 0, 0, v);
            }
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(confirmButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(wheelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
    }

    public void setPicker(List<?> options) {
        wheelView.setItems(options);
    }

    /**
     * Shows the picker.
     */
    public void show() {
        dialog.show();
    }
}
