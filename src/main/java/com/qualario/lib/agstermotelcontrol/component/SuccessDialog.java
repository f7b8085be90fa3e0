/*
 * Popup that shows the success layout and closes itself when the first button is tapped. The three
 * constructors defer to the base popup, and init applies the layout before wiring the button that
 * it refers to.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qualario.agscontrols.control.PopupDialog;
import com.qualario.lib.agstermotelcontrol.R;

public class SuccessDialog extends PopupDialog {

    public SuccessDialog(Context context) {
        super(context);
    }

    public SuccessDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuccessDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void init() {
        super.init();
        setLayout(R.layout.success_dialog);
        llButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }
}
