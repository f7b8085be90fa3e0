/*
 * Yes/No confirmation dialog built on OperationDialog: No closes it, and Yes runs whatever
 * setAction supplies.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;
import android.widget.TextView;

import com.qualario.lib.agstermotelcontrol.R;

public class ConfirmDialog extends OperationDialog 
{	
	public ConfirmDialog(Context context) 
	{
		super(context);		
	}
	
	@Override
	protected void init() 
	{
		super.init();
		
		setContentLayout(R.layout.confirm_dialog);
		setButton1Text(R.string.txt_yes);
		setButton2Text(R.string.txt_no);
	}
	
	/**
	 * Does nothing if the content layout has no tvText view.
	 */
	public void setText(int res)
	{
		TextView tvText = (TextView) findViewById(R.id.tvText);
		if (tvText != null)
			tvText.setText(res);
	}
}
