/*
 * Turns fling gestures on a view into pan callbacks carrying the fling's total displacement. The
 * constructor installs a touch listener that feeds events to a GestureDetector only while enabled.
 * Because setOnTouchListener replaces any earlier listener, only the last detector built on a view
 * receives its touches.
 */
package com.qualario.agscontrols.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.qualario.agscontrols.util.LogHelper;

public class PanDetector
{
	private GestureDetector gestureDetector = null;
	private View view = null;
	private boolean enabled = true;
	private OnPanListener listener = null;
	
	public PanDetector(View view)
	{
		this.view = view;
		
		gestureDetector = new GestureDetector(view.getContext(), new CustomGestureListener());
		view.setOnTouchListener(new View.OnTouchListener() {  
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false while disabled leaves the event to the view's own touch
				// handling.
				return enabled ? gestureDetector.onTouchEvent(event) : false;
			}
		});	
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public OnPanListener getOnPanListener() {
		return listener;
	}

	public void setOnPanListener(OnPanListener listener) {
		this.listener = listener;
	}

	/**
	 * Feeds an event straight to the detector, bypassing the enabled flag.
	 */
	public boolean onTouchEvent (MotionEvent ev)
	{
		return gestureDetector.onTouchEvent(ev);
	}

	class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent event) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, 
				float vx, float vy) {
			// If either event is missing, the fling is ignored.
			if (e1 != null && e2 != null)
			{
				// Displacement from the down event to the final event, e.g. x going from 500 to
				// 100 gives panX -400.
				float panX = e2.getX() - e1.getX();
				float panY = e2.getY() - e1.getY();
				LogHelper.d("onFling: " + panX + " " + panY );

				if (PanDetector.this.listener != null)
					listener.onPan(panX, panY);
			}
			
			return false;
		}
	}
	
	public interface OnPanListener
	{
		void onPan(float panX,  float panY);
	}
}
