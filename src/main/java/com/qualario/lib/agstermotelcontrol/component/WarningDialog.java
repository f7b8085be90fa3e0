/*
 * Specialises PopupDialog by overriding init: the parent's setup runs first, then the
 * warning_dialog layout is set, and a click on llButton1 hides the popup.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qualario.agscontrols.control.PopupDialog;
import com.qualario.lib.agstermotelcontrol.R;

/**
 * Popup warning that an operation failed; its only button closes it.
 */
public class WarningDialog extends PopupDialog {

    public WarningDialog(Context context) {
        super(context);
    }

    public WarningDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WarningDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void init() {
        super.init();
        setLayout(R.layout.warning_dialog);
        // The listener is attached only after setLayout, so llButton1 is touched only once the
        // warning layout is in place.
        llButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }
}
