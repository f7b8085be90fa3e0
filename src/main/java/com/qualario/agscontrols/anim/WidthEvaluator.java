/*
 * Drives a width animation: each value the animator asks for is interpolated between the start and
 * end widths, then written into the view's layout params and set again, so the view is laid out
 * anew at each frame.
 */
package com.qualario.agscontrols.anim;

import android.animation.IntEvaluator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Integer evaluator that sets the view's width to each value it computes.
 */
public class WidthEvaluator extends IntEvaluator
{
    private View view;

    public WidthEvaluator(View view)
    {
        this.view = view;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue)
    {
        Integer width = super.evaluate(fraction, startValue, endValue);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
        return width;
    }
}
