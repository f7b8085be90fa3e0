/*
 * Shows one section heading in the temperature history: the temp_hist_section layout is inflated
 * by AndroidAnnotations, the shared font is applied once views are bound, and bind puts the
 * section text into tvSection.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualario.agscontrols.util.FontHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "temp_hist_section")
public class TempHistSectionView extends FrameLayout {
    @ViewById
    TextView tvSection;

    @AfterViews
    void iniActivity() {
        FontHelper.instance().setFont(this);
    }

    public TempHistSectionView(Context context) {
        super(context);
    }

    public void bind(String section) {
        tvSection.setText(section);
    }
}
