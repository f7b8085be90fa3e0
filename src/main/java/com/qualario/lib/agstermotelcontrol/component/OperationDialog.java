/*
 * Base popup for operation dialogs: it applies the operation_dialog layout, makes the second
 * button close the dialog, and lets setAction wire the first button.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qualario.agscontrols.control.PopupDialog;
import com.qualario.agscontrols.util.ScreenHelper;
import com.qualario.lib.agstermotelcontrol.R;

public class OperationDialog extends PopupDialog
{
	public OperationDialog(Context context) 
	{
		super(context);
	}
	
	public OperationDialog(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public OperationDialog(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}			
	
	@Override
	protected void init() 
	{
		super.init();
		
		setLayout(R.layout.operation_dialog);
		
		llButton2.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{				
				// The keyboard is hidden before the dialog so that no text field keeps it open.
				ScreenHelper.instance().hideKeyboard(v);
				hide();									
			}
		});	    
	}
	
	public void setAction(final Runnable runnable)
	{
		llButton1.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{
				ScreenHelper.instance().hideKeyboard(v);
				// The dialog is hidden before the runnable runs; a null runnable makes the button
				// simply close it.
				hide();
							
				if (runnable != null)
					runnable.run();
			}
		});	    
	}
}
