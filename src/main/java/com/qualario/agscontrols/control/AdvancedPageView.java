/*
 * Lays children out side by side as full-screen pages. Every child added through addView has its
 * width and height set to the screen size from ScreenHelper before it goes into this horizontal
 * LinearLayout. A child that implements IAdvancedPageViewItem gets a PanDetector on its root view
 * that reports to onPan, and so does any such item that is a direct child of an added ViewGroup.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualario.agscontrols.gesture.PanDetector;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.agscontrols.util.ScreenHelper;

public class AdvancedPageView extends LinearLayout implements PanDetector.OnPanListener {
    public AdvancedPageView(Context context) {
        super(context);
        init();
    }

    public AdvancedPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Overwrites the caller's params, so any size set in XML or code is replaced; params must
        // not be null.
        params.width = ScreenHelper.instance().getWidthPx();
        params.height = ScreenHelper.instance().getHeightPx();

        LogHelper.d("addView index = "+ index + " child = "+ child.getClass().toString() + " params.width = "+params.width+" params.height = "+params.height);

        super.addView(child, index, params);

        // Only the child itself and, for a ViewGroup, its direct children at the time of adding
        // are checked; items added to that group later, or nested deeper, get no detector.
        if(child instanceof IAdvancedPageViewItem) {
            LogHelper.d("IAdvancedPageViewItem.getRootView");
            PanDetector panDetector = new PanDetector(((IAdvancedPageViewItem)child).getRootView());
            panDetector.setOnPanListener(this);
        }
        else
        if(child instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)child;
            LogHelper.d("ViewGroup.getChildCount = "+viewGroup.getChildCount());
            for(int i=0; i<viewGroup.getChildCount(); i++)
            {
                LogHelper.d("ViewGroup child "+i+ " "+viewGroup.getChildAt(i).getClass().toString());

                if(viewGroup.getChildAt(i) instanceof IAdvancedPageViewItem) {
                    LogHelper.d("IAdvancedPageViewItem ViewGroup getRootView");
                    PanDetector panDetector = new PanDetector(((IAdvancedPageViewItem)viewGroup.getChildAt(i)).getRootView());
                    panDetector.setOnPanListener(this);

                }
            }
        }

    }

    @Override
    public void onPan(float panX, float panY) {
        LogHelper.d("onPan panX = "+panX+" panY = "+panY);
    }
}
