/*
 * Form row view that reads its title from the formitem_title attribute while it is constructed,
 * then applies that title in afterViews once tvTitle and tvValue are bound. Callers set the value
 * text through either setValue overload, and only after binding.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualario.agscontrols.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Row with a title and a value. The subclass inflates component_formitem and binds the views; the
 * title comes from the formitem_title attribute in the layout.
 */
@EViewGroup(resName = "component_formitem")
public class FormItem extends FrameLayout
{
	@ViewById
	TextView tvTitle;

	@ViewById
	TextView tvValue;

	private String title = null;

	public FormItem(Context context)
	{
		// No attributes are read here, so title stays null and afterViews keeps whatever title the
		// layout itself shows.
		super(context);
	}

	public FormItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		iniAttrs(context, attrs);
	}

	public FormItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		iniAttrs(context, attrs);
	}

	private void iniAttrs(Context context, AttributeSet attrs)
	{
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FormItem);
		title = ta.getString(R.styleable.FormItem_formitem_title);
		// The TypedArray is recycled right after the single read, and it must not be read again
		// after that.
		ta.recycle();
	}

	@AfterViews
	void afterViews()
	{
		if (title != null)
			tvTitle.setText(title);
	}

	public void setValue(String value)
	{
		tvValue.setText(value);
	}

	public void setValue(int stringRes)
	{
		tvValue.setText(stringRes);
	}
}
