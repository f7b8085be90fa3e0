/*
 * Builds a button-like view by inflating a configurable layout into itself and filling its
 * optional ivIcon and tvLabel children. The attribute constructors first read the styleable values
 * into fields, and init() then applies them, so the field initial values act as defaults for
 * buttons built in code. Disabling the button also takes it out of the layout.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualario.agscontrols.R;
import com.qualario.agscontrols.util.FontHelper;

public class AdvancedRButton extends FrameLayout {
    private Drawable icon = null;
    private String label = "Label";
    private int labelRes = 0;
    /**
     * Opaque white counts as no tint, so that exact colour is never applied as a filter.
     */
    private int iconTint = 0xffffffff;
    /**
     * Layout inflated into this frame; it may contain ivIcon and tvLabel, and either one may be
     * missing.
     */
    private int layoutRes = R.layout.advancedrbutton;
    private boolean selected = false;
    /**
     * Label size in pixels; 0 keeps the size given by the layout.
     */
    private float labelSize = 0;


    private boolean clickable = true;

    public AdvancedRButton(Context context) {
        super(context);
        init(context);
    }

    public AdvancedRButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniAttrs(context, attrs);
        init(context);
    }

    public AdvancedRButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iniAttrs(context, attrs);
        init(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button becomes GONE and an enabled one VISIBLE, overriding any visibility set
        // earlier.
        setVisibility(enabled?VISIBLE:GONE);
    }

    private void iniAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdvancedRButton, 0, 0);
        try {
            icon = ta.getDrawable(R.styleable.AdvancedRButton_button_icon);
            label = ta.getString(R.styleable.AdvancedRButton_button_label);
            labelRes = ta.getResourceId(R.styleable.AdvancedRButton_button_labelRes, 0);
            iconTint = ta.getColor(R.styleable.AdvancedRButton_button_icon_tint, 0xffffffff);
            layoutRes = ta.getResourceId(R.styleable.AdvancedRButton_button_layout, R.layout.advancedrbutton);
            selected = ta.getBoolean(R.styleable.AdvancedRButton_button_selected, false);
            labelSize = ta.getDimensionPixelSize(R.styleable.AdvancedRButton_button_labelSize, 0);
        } finally {
            ta.recycle();
        }

        // android:clickable is read separately because it is not part of the custom styleable; it
        // defaults to true when absent.
        int[] attrs2 = new int[]{android.R.attr.clickable};
        TypedArray ta2 = context.obtainStyledAttributes(attrs, attrs2);
        clickable = ta2.getBoolean(0, true);
        ta2.recycle();
    }

    /**
     * Init view
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutRes, this, true);
        setClickable(clickable);
        setSelected(selected);

        ImageView ivIcon = (ImageView) findViewById(R.id.ivIcon);
        TextView tvLabel = (TextView) findViewById(R.id.tvLabel);

        if (ivIcon != null && icon != null) {
            ivIcon.setImageDrawable(icon);
            if (iconTint != 0xffffffff)
                ivIcon.setColorFilter(iconTint);
        }

        if (tvLabel != null) {
            // A label resource id takes priority over the label string whenever one was given.
            if (labelRes > 0)
                tvLabel.setText(labelRes);
            else {
                tvLabel.setText(label);
            }
            FontHelper.instance().setFont(tvLabel);
            if(labelSize>0)
                tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        }

    }

    public void setText(String text) {
        TextView tvLabel = (TextView) findViewById(R.id.tvLabel);
        tvLabel.setText(text);
    }

    /**
     * Changes the image only when an icon came from the attributes, and reapplies the tint the
     * same way init() does.
     */
    public void setIcon(int res) {
        ImageView ivIcon = (ImageView) findViewById(R.id.ivIcon);
        if (ivIcon != null && icon != null) {
            ivIcon.setImageResource(res);
            if (iconTint != 0xffffffff)
                ivIcon.setColorFilter(iconTint);
        }
    }
}
