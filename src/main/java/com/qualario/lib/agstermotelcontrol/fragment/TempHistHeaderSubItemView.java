/*
 * View inflated from the temp_hist_header_subitem layout that shows one text value set through
 * setText.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.agscontrols.util.FontHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(resName = "temp_hist_header_subitem")
public class TempHistHeaderSubItemView extends LinearLayout {

    private TextView textView;

    @AfterViews
    void iniActivity() {
        FontHelper.instance().setFont(this);

        // Expects the layout's first child to be a LinearLayout whose first child is the TextView;
        // calling setText before this has run would fail on the null field.
        LinearLayout llContainer = (LinearLayout) getChildAt(0);
        textView = (TextView) llContainer.getChildAt(0);
    }

    public TempHistHeaderSubItemView(Context context) {
        super(context);
    }

    public void setText(String value) {
        textView.setText(value);
    }
}
