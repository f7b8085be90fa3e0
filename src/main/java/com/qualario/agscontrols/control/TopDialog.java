/*
 * A sliding banner view that inflates its layout into itself, drops down from above its parent's
 * top edge when shown, then fades its background layer in to half opacity; hide reverses this and
 * detaches it. show only records the parent, re-arms slideIn and adds the view, because the height
 * needed for the off-screen starting point is known only once onLayout runs. Subclasses fill the
 * message and buttons through the protected setters, and a tap on the cancel area calls hide.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.agscontrols.R;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.agscontrols.util.ScreenHelper;

public class TopDialog extends FrameLayout {

	private final int margin = ScreenHelper.instance().dpiToPx(10);
	private FrameLayout parent = null;
	/**
	 * True means the next onLayout must run the slide-in; show sets it again and onLayout clears
	 * it.
	 */
	private boolean slideIn = true;

	public TopDialog(Context context) 
	{
		super(context);
		init(context);
	}

	public TopDialog(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}

	public TopDialog(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public void show(FrameLayout parent)
	{
		if (parent != null)
		{
			this.parent = parent;
			slideIn = true;
			LogHelper.d("height = " + getHeight());
			// Adding the view leads to the layout pass in which onLayout sees slideIn and starts
			// the animation.
			parent.addView(this);
		}
	}
	
	public void hide()
	{
		// Does nothing until show has supplied a parent.
		if (parent != null)
		{
			findViewById(R.id.vBackground).setAlpha(0.0f);
			// Slides up by the full height, so a 300 px dialog ends at -300, and only then removes
			// itself, which keeps the 500 ms exit visible.
			animate().setDuration(500).translationY(-getHeight()).withEndAction(
				new Runnable() {
					@Override
					public void run() {
						parent.removeView(TopDialog.this);
					}
				}
			).withLayer().start();
		}
	}

    /**
     * Each protected setter silently skips the update when its id is absent from the inflated
     * layout.
     */
    protected void setMessage(String message)
    {
        TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
        if (tvMessage != null)
            tvMessage.setText(message);
    }

    protected void setButton1Text(String text)
    {
        TextView tvButton1 = (TextView) findViewById(R.id.tvButton1);
        if (tvButton1 != null)
            tvButton1.setText(text);
    }

    protected void setButton2Text(String text)
    {
        TextView tvButton2 = (TextView) findViewById(R.id.tvButton2);
        if (tvButton2 != null)
            tvButton2.setText(text);
    }

    protected void setButton2Visibility(int visibility)
    {
        LinearLayout llButton2 = (LinearLayout) findViewById(R.id.llButton2);
        if (llButton2 != null)
            llButton2.setVisibility(visibility);
    }
	
	private void init(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the inflater returns this dialog itself, so the calls below style
		// the dialog rather than a child.
		View view = inflater.inflate(R.layout.topdialog, this, true);
		view.setBackgroundColor(0x0);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		
		// A clickable view consumes touches, so taps over the dialog do not reach views beneath
		// it.
		view.setClickable(true);
		view.setAlpha(0.95f);

		LinearLayout llCancel = (LinearLayout)findViewById(R.id.llCancel); 
		if (llCancel != null)
		{
			llCancel.setOnClickListener(
				new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						hide();
					}
				}
			);
		}
	} 

	/**
	 * Starts the slide-in from above at the first layout pass after creation or show(); later
	 * relayouts leave it be.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		LogHelper.d("onLayout height = " + getHeight());
		if (!slideIn)
			return;
		slideIn = false;
		
		// Uses the height just measured, e.g. 300 px, to place the dialog fully above its top edge
		// before it slides to 0.
		setTranslationY(-getHeight());
		setVisibility(VISIBLE);
		
		animate().setDuration(500).translationY(0).withLayer().withEndAction(
			new Runnable() {
				public void run() {
					View vBackground = findViewById(R.id.vBackground);
					// The background dims only after the slide has finished.
					vBackground.animate().setDuration(200).alpha(0.5f).withLayer().start();
				}
			}
		).start();
	}
}
