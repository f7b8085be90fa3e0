/*
 * A View with no added behaviour; its constructors only forward to View, so it is an empty view
 * sized by its layout parameters.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdvancedSpace extends View {
    public AdvancedSpace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdvancedSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedSpace(Context context) {
        super(context);
    }
}
