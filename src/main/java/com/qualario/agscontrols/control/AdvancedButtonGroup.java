/*
 * Lays out buttons in a horizontal row with a highlight view behind them that slides and resizes
 * to the chosen button. init places the highlight under an inner row, and addView routes every
 * later child into that row and wires its click to selectButton. The first layout pass records
 * each child's width and sizes the highlight to the first child. selectButton records the tag,
 * tells the listener, disables all buttons, animates position then width, and on completion
 * re-enables all but the chosen one.
 */
package com.qualario.agscontrols.control;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qualario.agscontrols.R;
import com.qualario.agscontrols.anim.WidthEvaluator;

import java.util.ArrayList;

public class AdvancedButtonGroup extends FrameLayout 
{
	private final String 					LOG_TAG			= "AdvancedButtonGroup";
	private LinearLayout 					linearLayout 	= null;
	private View							selector 		= null;
	/**
	 * Child widths by row index, captured once on the first layout that finds children; a child
	 * added later has no entry and cannot be selected.
	 */
	private ArrayList<Integer> 				alWidth 		= new ArrayList<Integer>();
	private AdvancedActionListener 			listener 		= null;
	private String 							tagSelected		= "";
	/**
	 * Optional extra animator that, when set, runs together with the highlight's slide.
	 */
	private ObjectAnimator 					bindingAnimator = null;
	
	public ObjectAnimator getBindingAnimator() {
		return bindingAnimator;
	}

	public void setBindingAnimator(ObjectAnimator bindingAnimator) {
		this.bindingAnimator = bindingAnimator;
	}

	public String getTagSelected() {
		return tagSelected;
	}
	
	public AdvancedActionListener getListener() {
		return listener;
	}

	public void setListener(AdvancedActionListener listener) {
		this.listener = listener;
	}
	
	public AdvancedButtonGroup(Context context) 
	{
		super(context);
		
		init();
	}
	
	public AdvancedButtonGroup(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		init();
	}

	private void init()
	{
		selector = new View(getContext());
		selector.setBackgroundResource(R.color.advancedbutton_background_selected);
		LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		// super.addView bypasses the override below, so the highlight sits directly in this frame
		// at index 0, drawn under the row; its width stays 0 until onLayout sets it.
		super.addView(selector, 0, layoutParams);
		
		linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		super.addView(linearLayout, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	public void selectButton(String tag)
	{
		Log.d(LOG_TAG, "selectButton " + tag);
		
		int i = 0;
		
		for (i=0; i<linearLayout.getChildCount(); i++)
		{
			// Every row child must carry a String tag: a null tag throws here, and the matching
			// child is cast to AdvancedButton.
			if (((String)linearLayout.getChildAt(i).getTag()).compareTo(tag) == 0) 
			{
				selectButton((AdvancedButton)linearLayout.getChildAt(i));
				return;
			}
		}
		
		Log.w(LOG_TAG, "tag NO ENCONTRADO " + tag);
	}
	
	public void selectButton(final AdvancedButton advancedButton)
	{
		// OBTENER LA POSICIÓN DEL BOTÓN
		int id = getChildId(advancedButton);

		// getChildId returns -1 for a view not in the row, and an index past alWidth means its
		// width was never measured; both are ignored without a listener call.
		if (id >= 0 && id < alWidth.size())
		{
			Log.d(LOG_TAG, "selectButton id = " + id);
			
			tagSelected = (String)advancedButton.getTag();
			
			if (listener != null)
				listener.onButtonClick(advancedButton, (String)advancedButton.getTag());
			
			float scaleX = ((float) alWidth.get(id)) / selector.getWidth();			
			
			final int toWidth = alWidth.get(id);
			
			Log.d(LOG_TAG, "selector.getWidth() =  " + selector.getWidth());
			Log.d(LOG_TAG, "toWidth =  " + toWidth);
			Log.d(LOG_TAG, "scaleX =  " + scaleX);
			
			// Buttons stay disabled during the animation so a second tap cannot start overlapping
			// animations.
			enabledChildren(false);
			
			selector.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			
			// X + ANCHO
			final  ObjectAnimator transAnimator = ObjectAnimator.ofFloat(selector, "translationX", advancedButton.getX());
			final ValueAnimator widthAnimator = ValueAnimator.ofObject(new WidthEvaluator(selector), selector.getWidth(), toWidth);
			widthAnimator.setDuration(400);
			
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.addListener(new Animator.AnimatorListener() 
			{
				
				@Override
				public void onAnimationStart(Animator animation) {}
				
				@Override
				public void onAnimationRepeat(Animator animation) {}
				
				@Override
				public void onAnimationEnd(Animator animation) 
				{
					enabledChildren(true);
					// The chosen button stays disabled, so tapping it again does nothing until
					// another is selected.
					advancedButton.setEnabled(false);
					
					selector.setLayerType(View.LAYER_TYPE_NONE, null);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) 
				{
					enabledChildren(true);
					
					selector.setLayerType(View.LAYER_TYPE_NONE, null);
				}
			});
			
			if (bindingAnimator != null)
			{
				AnimatorSet selectorAnimSet = new AnimatorSet();
				selectorAnimSet.playTogether(transAnimator, bindingAnimator);
				// With a binding animator, slide and binding take 500 ms together, then the width
				// change keeps its own 400 ms: about 900 ms in all.
				selectorAnimSet.setDuration(500);
				
				animatorSet.playSequentially(selectorAnimSet, widthAnimator);
				
				animatorSet.start();
			}			
			else
			{
				// Here the set's duration overrides both children, so slide and width each take
				// 500 ms, 1000 ms in all.
				animatorSet.setDuration(500);
				animatorSet.playSequentially(transAnimator, widthAnimator);
				animatorSet.start();
			}
		}
	}	

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) 
	{
		linearLayout.addView(child, index, params);
		
		Log.d(LOG_TAG, "addView " + child + " " + index + " width = " + linearLayout.getWidth());
		
		// Replaces any click listener the child already had; taps on children that are not
		// AdvancedButton are ignored.
		child.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				if (v instanceof AdvancedButton)
				{
					selectButton((AdvancedButton)v);
				}
			}
		});
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		super.onLayout(changed, l, t, r, b);	
		
		// Widths are measured only while the list is empty; if the row had no children yet, the
		// next layout tries again.
		if (alWidth.size() == 0)
		{
			Log.d(LOG_TAG, "onLayout " + linearLayout.getWidth());
			
			alWidth.clear();
			
			for (int i=0; i<linearLayout.getChildCount(); i++)
			{
				Log.d(LOG_TAG,"   onLayout> " + linearLayout.getChildAt(i).getWidth());
				alWidth.add(linearLayout.getChildAt(i).getWidth());
			}
			
			if (alWidth.size() > 0)
			{
				LayoutParams lp = (LayoutParams)selector.getLayoutParams();
				
				lp.width = alWidth.get(0);
				
				selector.setLayoutParams(lp);
			}
		}
	}
	
	private void enabledChildren(boolean enabled)
	{
		for (int i=0; i<linearLayout.getChildCount(); i++)
		{
			linearLayout.getChildAt(i).setEnabled(enabled);
		}
	}
	
	/**
	 * Returns the last matching index, or -1 if v is not in the row.
	 */
	private int getChildId(View v)
	{
		int id = -1;
		
		for (int i=0; i<linearLayout.getChildCount(); i++)
		{
			if (linearLayout.getChildAt(i) == v) 
				id = i;
		}
		
		return id;
	}	
}
