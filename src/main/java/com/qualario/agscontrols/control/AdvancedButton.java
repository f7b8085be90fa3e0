/*
 * A Button with a fixed look applied in every constructor, a helper for a left-side icon, and a
 * show/hide toggle that restores the visibility the button had before it was hidden.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.qualario.agscontrols.R;

public class AdvancedButton extends Button 
{
	private final	String	LOG_TAG						= "AdvancedButton";
	/**
	 * Starts as VISIBLE, so setVisible(true) before any setVisible(false) shows the button.
	 */
	private			int		visibility					= View.VISIBLE;
	
	public AdvancedButton(Context context) 
	{
		super(context);
		
		Log.d(LOG_TAG, "AdvancedButton context");
		
		// REALIZAR AJUSTES VISUALES
		init();
	}	
	
	public AdvancedButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		Log.d(LOG_TAG, "AdvancedButton context attrs");
		
		// REALIZAR AJUSTES VISUALES
		init();
	}

	public AdvancedButton(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		Log.d(LOG_TAG, "AdvancedButton context attrs defStyle");
		
		// REALIZAR AJUSTES VISUALES
		init();
	}
	
	public void setImage(int image)
	{
		// Puts the drawable on the left at its intrinsic size; the zeros clear any top, right and
		// bottom drawables.
		setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
	}	
	
	private void init()
	{
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		setBackgroundResource(R.drawable.advancedbutton_background);
		
		// Keeps the horizontal padding from the style or background but sets top and bottom
		// padding to zero.
		setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
		setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.advancedbutton_icon_padding));
	}
	
	public void setVisible(boolean visible)
	{
		if (!visible) 
		{
			// Saves the current state, e.g. INVISIBLE, so setVisible(true) restores it; calling
			// setVisible(false) twice saves GONE, and setVisible(true) then keeps the button
			// hidden.
			visibility = getVisibility();
			setVisibility(View.GONE);
		}
		else
		{
			setVisibility(visibility);
		}
	}	
}
