/*
 * Shows one child section at a time, chosen by id, and marks a single radio-style button across
 * all sections. Sections register as they are added, including through XML inflation, which ends
 * in addView; the first becomes current and the rest start hidden. setSection swaps which section
 * is visible. The two setButtonSelected overloads clear every radio button in every section before
 * marking one, by background colour or by selected state.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class AdvancedButtonBar extends LinearLayout 
{	
	/**
	 * Keys are section ids; Hashtable rejects a null key, so each section needs a non-null id, and
	 * a duplicate id replaces the earlier map entry while both views stay children.
	 */
	private Hashtable<String, AdvancedButtonBarSection>	sections		= new Hashtable<String, AdvancedButtonBarSection>();
	private AdvancedButtonBarSection					currentSection 	= null;
	
	public AdvancedButtonBar(Context context) 
	{
		super(context);
		
		// REALIZAR AJUSTES VISUALES
		init();
	}

	public AdvancedButtonBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		// REALIZAR AJUSTES VISUALES
		init();
	}

	public AdvancedButtonBar(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		// REALIZAR AJUSTES VISUALES
		init();
	}	

	private void init() {
	}	
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) 
	{
		if (child instanceof AdvancedButtonBarSection)
		{
			AdvancedButtonBarSection section = (AdvancedButtonBarSection)child;
			
			// Registration happens before super.addView, so the section is already shown or hidden
			// when it joins the layout.
			synchronized (sections)
			{
				sections.put(section.getSectionId(), section);

				if (currentSection == null)
					setSection(section.getSectionId());
				else
					section.setVisibility(View.GONE);		
			}
						
			super.addView(child, index, params);
		}
		else
		{
			super.addView(child, index, params);
		}
	}
	
	public void setSection(String sectionId)
	{
		synchronized (sections)
		{
			// Switches only when the id differs from the current one and is registered; an unknown
			// id leaves the current section showing.
			if ((currentSection == null || 
					currentSection.getSectionId().compareTo(sectionId) != 0) && 
					sections.containsKey(sectionId))
			{
				if (currentSection != null)
					currentSection.setVisibility(View.GONE);

				currentSection = sections.get(sectionId);
				currentSection.setVisibility(View.VISIBLE);

				for (int i=0; i<currentSection.getChildCount(); i++)
				{
					View view = currentSection.getChildAt(i);
					
					if (view instanceof AdvancedRButton)
					{
						AdvancedRButton rButton = (AdvancedRButton)view;
					}
				}				
			}
		}		
	}
	
	public void setButtonSelected(AdvancedRButton rButton, int selectedColorId)
	{
		for (int i=0; i<getChildCount(); i++)
		{
			if (getChildAt(i) instanceof AdvancedButtonBarSection)
			{
				AdvancedButtonBarSection section = (AdvancedButtonBarSection)getChildAt(i);

				for (int j=0; j<section.getChildCount(); j++)
				{
					if (section.getChildAt(j) instanceof AdvancedRButton)
					{
						// COLOR DE FONDO TRANSPARENTE
						section.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
		}
		
		// A null rButton just clears all highlights. The colour is looked up from a resource id,
		// not taken as a colour value.
		if (rButton != null)
		{
			// COLOR DE FONDO DEL BOTÓN RADIO SELECCIONADO
			rButton.setBackgroundColor(getResources().getColor(selectedColorId));
		}
	}
	
	public void setButtonSelected(AdvancedRButton rButton)
	{
		for (int i=0; i<getChildCount(); i++)
		{
			if (getChildAt(i) instanceof AdvancedButtonBarSection)
			{
				AdvancedButtonBarSection section = (AdvancedButtonBarSection)getChildAt(i);

				for (int j=0; j<section.getChildCount(); j++)
				{
					if (section.getChildAt(j) instanceof AdvancedRButton)
					{
						// DESMARCAR LOS BOTONES RADIO
						section.getChildAt(j).setSelected(false);
					}
				}
			}
		}
		
		if (rButton != null)
		{
			// MARCAR EL BOTÓN RADIO SELECCIONADO
			rButton.setSelected(true);
		}
	}	
}
