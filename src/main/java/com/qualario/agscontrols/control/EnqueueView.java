/*
 * Keeps a vertical stack of at most three views, each registered under a caller-chosen id in a
 * map. Adding under a new id when the stack is full drops the top child first. An id already
 * present is ignored.
 */
package com.qualario.agscontrols.control;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;

public class EnqueueView extends LinearLayout
{
    private int maxChildren = 3;
    private HashMap<Object, View> hmViews = new HashMap<Object, View>();

    public EnqueueView(Context context) {
        super(context);
        init();
    }

    public EnqueueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init ()
    {
        setOrientation(LinearLayout.VERTICAL);

        // Children that shift to make room for a newly appearing view animate; no change animation
        // runs when a view is removed.
        LayoutTransition lt = new LayoutTransition();
        lt.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        lt.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        setLayoutTransition(lt);

        setPadding(0, 0, 10, 0);
    }


    public synchronized void addView(View child, Object id)
    {
        if (!hmViews.containsKey(id)) {
            // Example: with A, B and C shown, adding D finds A as the id whose view is child 0,
            // removes it and leaves B, C, D. A child 0 with no id in the map is simply removed.
            if (getChildCount() >= maxChildren) {
                Object firstId = null;

                for (Object oId : hmViews.keySet()) {
                    View view = hmViews.get(oId);

                    if (view == getChildAt(0)) {
                        firstId = oId;
                        break;
                    }
                }

                if (firstId != null)
                    hmViews.remove(firstId);

                removeViewAt(0);
            }

            addView(child);
            hmViews.put(id, child);

            // The cast holds because addView has already given the child LinearLayout params. Each
            // child gets a 10 px top margin.
            LinearLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.setMargins(0, 10, 0, 0);
            child.setLayoutParams(lp);
        }
    }

    public synchronized void removeView (Object id)
    {
        if (hmViews.containsKey(id)) {
            View view = hmViews.get(id);
            removeView(view);
            hmViews.remove(id);
        }
    }
}
