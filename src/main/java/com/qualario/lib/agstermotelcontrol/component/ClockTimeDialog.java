/*
 * Dialog for choosing a time of day. A text field shows the hour, and a tap opens a DateTimePicker
 * with day selection switched off, so it goes straight to the time wheels. The callback updates
 * both the text and the stored Date, and initDialog replaces the starting Date and rebuilds the
 * picker.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qualario.agscontrols.data.GenericRunnable;
import com.qualario.agscontrols.util.DateHelper;
import com.qualario.lib.agstermotelcontrol.R;

import java.util.Date;

public class ClockTimeDialog extends OperationDialog
{
	/* Varaibles */
	private Date date;
	private DateTimePicker dateTimePicker;
	
	public ClockTimeDialog(Activity activity) 
	{
		super(activity);
	}
	
	@Override
	protected void init() 
	{
		super.init();
		
		this.date = new Date();
								
		setTitle(R.array.list_operation_names, 4);
		setContentLayout(R.layout.op_clocktime_content_dialog);		
		
		initDateTimePicker();
	}
	
	public Date getDate() 
	{
		return date;
	}
	
	public void initDialog(Date date)
	{
		if (date != null)
		{
			setDate(date);
			initDateTimePicker();
		}
	}
	
	public void setDate(Date date)
	{
		this.date = date;
	}
	
	private void initDateTimePicker()
	{
		final TextView tvTime = (TextView) findViewById(R.id.tvTime);
				
		this.dateTimePicker = new DateTimePicker((Activity) getContext(), this.date, new GenericRunnable<Date>() 
		{			
			@Override
			public void run(Date date) 
			{
				tvTime.setText(DateHelper.instance().toHourStr(date));
				setDate(date);
			}
		});
		
		// With day selection off, the picker keeps the day of the stored Date and changes only its
		// hour and minute, with seconds set to zero.
		this.dateTimePicker.setSelectDate(false);
		
		tvTime.setText(DateHelper.instance().toHourStr(this.date));
		
		tvTime.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{
				dateTimePicker.show();
			}
		});
	}
}
