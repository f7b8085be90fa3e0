/*
 * Dialog for choosing a calendar day. A text field shows the current day, and a tap on it opens a
 * DateTimePicker with time selection switched off. The picker's callback writes the chosen Date
 * back into the field and into the dialog, so getDate returns the last pick. initDialog swaps in a
 * new starting day and rebuilds the picker.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qualario.agscontrols.data.GenericRunnable;
import com.qualario.agscontrols.util.DateHelper;
import com.qualario.lib.agstermotelcontrol.R;

import java.util.Date;

public class ClockDateDialog extends OperationDialog
{
	/* References */
	private DateTimePicker dateTimePicker;
	
	/* Varaibles */
	private Date date;
	public Date getDate() 
	{
		return date;
	}
	public void setDate(Date date)
	{
		this.date = date;
	}
	
	public ClockDateDialog(Activity activity) 
	{
		super(activity);
	}
	
	@Override
	protected void init() 
	{
		super.init();

		// Starts at the current moment, so without initDialog the picker opens on today.
		this.date = new Date(); 
		
		setTitle(R.array.list_operation_names, 3);
		setContentLayout(R.layout.op_clockdate_content_dialog);		
		
		initDateTimePicker();
	}
	
	/**
	 * A null date is ignored, and the previous day and picker stay as they were.
	 */
	public void initDialog(Date date)
	{
		if (date != null)
		{
			setDate(date);
			initDateTimePicker();
		}
	}
	
	private void initDateTimePicker()
	{
		final TextView tvDate = (TextView) findViewById(R.id.tvDate);
		
		this.dateTimePicker = new DateTimePicker((Activity) getContext(), this.date, new GenericRunnable<Date>() 
		{			
			@Override
			public void run(Date date) 
			{
				tvDate.setText(DateHelper.instance().toClasicDateStr(date));
				setDate(date);
			}
		});
		
		this.dateTimePicker.setSelectTime(false);
		
		tvDate.setText(DateHelper.instance().toClasicDateStr(this.date));
		
		tvDate.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{
				dateTimePicker.show();
			}
		});
	}
}
