/*
 * Puts a Spinner in front of an AdvancedSpinnerAdapter. setData builds a fresh adapter from the
 * strings and optional icons, and the other setters forward to the current adapter when it is one.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.qualario.agscontrols.R;
import com.qualario.agscontrols.util.ScreenHelper;

public class AdvancedSpinner extends Spinner {



    public AdvancedSpinner(Context context)  {
        super(context);
    }

    public AdvancedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Init view
     */
    private void init() {
        // Right padding of 10 dp keeps room at the end of the spinner's background.
        setPadding(0, 0, ScreenHelper.instance().dpiToPx(10), 0);
        setBackgroundResource(R.drawable.advancedbutton_background);
    }

    public void setData(String[] data) {
        setData(data, null);
    }

    /**
     * Replaces any earlier adapter, so title text and layout settings made before this call are
     * lost; call setData first.
     */
    public void setData(String[] data, int[] icons) {
        AdvancedSpinnerAdapter adapter = new AdvancedSpinnerAdapter(getContext(), data);
        if (icons != null)
            adapter.setIconos(icons);
        setAdapter(adapter);
    }

    /**
     * Does nothing while no AdvancedSpinnerAdapter is set.
     */
    public void setText(String text) {
        if (getAdapter() != null)
            if (getAdapter() instanceof AdvancedSpinnerAdapter)
                ((AdvancedSpinnerAdapter) getAdapter()).setText(text);
    }

    public void setResTitleView(int resTitleView) {
        if (getAdapter() != null)
            if (getAdapter() instanceof AdvancedSpinnerAdapter)
                ((AdvancedSpinnerAdapter) getAdapter()).setResTitleView(resTitleView);
    }

    public void setResItemView(int resItemView) {
        if (getAdapter() != null)
            if (getAdapter() instanceof AdvancedSpinnerAdapter)
                ((AdvancedSpinnerAdapter) getAdapter()).setResItemView(resItemView);
    }

    /**
     * Returns null when nothing is selected; the cast holds because setData passes only String
     * items.
     */
    public String getValue() {
        return (String) getSelectedItem();
    }
}
