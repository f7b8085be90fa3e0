/*
 * A LinearLayout that carries a section id read from the section_id XML attribute;
 * AdvancedButtonBar uses that id as the key when switching sections.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualario.agscontrols.R;

public class AdvancedButtonBarSection extends LinearLayout 
{
	/**
	 * Stays empty only for the context-only constructor, which reads no attributes; when inflated
	 * from XML without section_id, getString yields null instead.
	 */
	private String				sectionId = "";
			
	public AdvancedButtonBarSection(Context context) 
	{
		super(context);
	}	
	
	public AdvancedButtonBarSection(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		// INICIALIZAR LOS ATRIBUTOS PERSONALIZADOS
		iniAttrs(context, attrs);
	}

	public AdvancedButtonBarSection(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		// INICIALIZAR LOS ATRIBUTOS PERSONALIZADOS
		iniAttrs(context, attrs);
	}
	
	/**
	 * INICIALIZAR LOS ATRIBUTOS PERSONALIZADOS.
	 * 
	 * @param context		La visualización del control
	 * @param attrs			Referencia a los atributos del	control
	 */
	private void iniAttrs(Context context, AttributeSet attrs)
	{
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdvancedButtonBarSection, 0, 0);
		try 
		{			
			sectionId = ta.getString(R.styleable.AdvancedButtonBarSection_section_id);						
		} 
		finally 
		{
			// Recycled in finally so the TypedArray is returned even if reading fails.
			ta.recycle();
		}
	}
	
	public String getSectionId() {
		return sectionId;
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) 
	{		
		super.addView(child, index, params);
		
		if (child instanceof AdvancedRButton)		
		{
			AdvancedRButton rButton = (AdvancedRButton)child;
		}
	}	
}
