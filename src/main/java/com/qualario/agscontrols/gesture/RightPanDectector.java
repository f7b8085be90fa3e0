/*
 * Reports rightward flings on a view that travel past a set distance, through its own PanDetector;
 * unlike the left-pan class it offers no enable switch.
 */
package com.qualario.agscontrols.gesture;

import android.view.MotionEvent;
import android.view.View;

import com.qualario.agscontrols.util.ScreenHelper;

public class RightPanDectector implements PanDetector.OnPanListener {
	private PanDetector panDetector = null;
	private OnRightPanListener onRightPanListener = null;
	
	public RightPanDectector(View view)
	{
		panDetector = new PanDetector(view);
		panDetector.setOnPanListener(this);
	}

	public OnRightPanListener getOnRightPanListener() {
		return onRightPanListener;
	}

	public void setOnRightPanListener(OnRightPanListener onRightPanListener) {
		this.onRightPanListener = onRightPanListener;
	}

	@Override
	public void onPan(float panX, float panY) {
		// Only interested right panning
		if (onRightPanListener != null)
		{
			// Only a positive panX beyond the threshold passes, e.g. 400 against a 300 px
			// threshold, and that px value is converted with pxToDpi before it is reported.
			if (panX > ScreenHelper.instance().dpiToPx(150))
				onRightPanListener.onRightPan(ScreenHelper.instance().pxToDpi((int)panX));
		}
	}
	
	/**
	 * Lets a caller feed events directly, bypassing the detector's enabled flag.
	 */
	public boolean onTouchEvent (MotionEvent ev)
	{
		return panDetector.onTouchEvent(ev);
	}
	
	public interface OnRightPanListener
	{
		void onRightPan(float distance);
	}
}
