/*
 * Reports leftward flings on a view that travel past a set distance, by listening to a PanDetector
 * it builds for that view and forwarding its enabled switch.
 */
package com.qualario.agscontrols.gesture;

import android.view.View;

import com.qualario.agscontrols.util.LogHelper;
import com.qualario.agscontrols.util.ScreenHelper;

public class LeftPanDectector implements PanDetector.OnPanListener {
	private PanDetector panDetector = null;
	private OnLeftPanListener onLeftPanListener = null;
	
	public LeftPanDectector(View view)
	{
		panDetector = new PanDetector(view);
		panDetector.setOnPanListener(this);
	}

	public OnLeftPanListener getOnLeftPanListener() {
		return onLeftPanListener;
	}

	public void setOnLeftPanListener(OnLeftPanListener onLeftPanListener) {
		this.onLeftPanListener = onLeftPanListener;
	}
	
	public boolean isEnabled()
	{
		return panDetector.isEnabled();
	}
	
	public void setEnabled(boolean enabled)
	{
		panDetector.setEnabled(enabled);
	}

	@Override
	public void onPan(float panX, float panY) {
		LogHelper.d("onPan panX = " + panX);

		// Only interested left panning
		if (onLeftPanListener != null)
		{
			// panX is negative for leftward moves: if the threshold comes to -300 px, a pan of
			// -400 passes and its absolute value 400 goes through pxToDpi, so the listener gets a
			// positive distance.
			if (panX < ScreenHelper.instance().dpiToPx(-150))
			 	onLeftPanListener.onLeftPan(ScreenHelper.instance().pxToDpi((int)Math.abs(panX)));
		}
	}
	
	public interface OnLeftPanListener
	{
		void onLeftPan(float distance);
	}
}
