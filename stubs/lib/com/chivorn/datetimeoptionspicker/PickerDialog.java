/*
 * Part of the stand-in for the datetimeoptionspicker library, which no registry serves: the dialog
 * both pickers open, a bar with the cancel and submit texts over the picker's own view.
 */
package com.chivorn.datetimeoptionspicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class PickerDialog {

    static Dialog show(Context context, View picker, String cancelText, String submitText,
                       int cancelColor, int submitColor, int titleBgColor, final Runnable onSubmit) {
        final Dialog dialog = new Dialog(context);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(titleBgColor);
        TextView cancel = button(context, cancelText, cancelColor);
        TextView submit = button(context, submitText, submitColor);
        View space = new View(context);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit.run();
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(bar);
        content.addView(picker);
        dialog.setContentView(content);
        dialog.show();
        return dialog;
    }

    private static TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setPadding(32, 24, 32, 24);
        return button;
    }
}
