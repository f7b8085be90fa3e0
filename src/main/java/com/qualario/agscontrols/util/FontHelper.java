/*
 * Applies one app typeface, held by a single lazily made instance, to a lone text view or, walking
 * a view tree depth first, to every TextView inside it. Views that are neither texts nor groups
 * are left alone.
 */
package com.qualario.agscontrols.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The typeface of the app's texts, applied to a text or to every text inside a view tree.
 */
public class FontHelper
{
    private static FontHelper instance = null;

    private Typeface typeface = Typeface.DEFAULT;

    synchronized public static FontHelper instance()
    {
        if (instance == null)
            instance = new FontHelper();

        return instance;
    }

    public Typeface getTypeface()
    {
        return typeface;
    }

    public void setFont(View view)
    {
        // TextView subclasses, such as Button and EditText, match here too.
        if (view instanceof TextView)
        {
            ((TextView) view).setTypeface(typeface);
        }
        else if (view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++)
                setFont(viewGroup.getChildAt(i));
        }
    }
}
