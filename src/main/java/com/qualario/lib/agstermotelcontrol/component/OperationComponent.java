package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Clickable tile with an image and a caption. The annotation names the layout that
 * OperationComponent_ inflates and binds into ivImage, llRoot and tvText.
 */
@EViewGroup(resName = "component_operation")
public class OperationComponent extends FrameLayout 
{
	/* Referencias */
	@ViewById	
	ImageView ivImage;
	
	@ViewById
	LinearLayout llRoot;
	
	@ViewById
	TextView tvText;
	
	/* Metodos */
	public OperationComponent(Context context) 
	{
		super(context);
		
		// Only this constructor sets clickable. The XML constructors get it from attributes or
		// from setAction, because setting a click listener makes a view clickable.
		init();
	}
	
	public OperationComponent(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public OperationComponent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}	
	
	private void init()
	{
		setClickable(true);
	}
	
	@AfterViews
	void afterViews()
	{
	}
	
	/**
	 * The setters need the views bound first, which OperationComponent_ does after inflation.
	 */
	public void setText(String text)
	{
		tvText.setText(text);
	}
	
	public void setImage(int resource)
	{
		ivImage.setImageResource(resource);
	}
	
	public void setColor(int color)
	{
		ivImage.setColorFilter(color);
	}
	
	public void setAction(final Runnable action)
	{
		// A null action leaves any earlier listener in place.
		if (action != null)
		{
			setOnClickListener(new OnClickListener() 
			{				
				@Override
				public void onClick(final View v) 
				{
					if (action != null)
						action.run();										
				}
			});
		}
	}
}
