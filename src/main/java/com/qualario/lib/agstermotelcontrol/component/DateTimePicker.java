/*
 * Two-step picker that produces a Date: first a list of the days in the last three months, then
 * hour and minute wheels. show opens the day list when day selection is on, and the time wheels
 * otherwise. Picking a day stores its Date in calendar, then either opens the time wheels or hands
 * that Date to onAccept. The time step copies hour and minute into calendar, which still holds the
 * chosen or initial day, and passes the result to onAccept. Set the flags before show, because
 * both views are already built in init.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.qualario.agscontrols.data.GenericRunnable;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.lib.agstermotelcontrol.R;
import com.chivorn.datetimeoptionspicker.DateTimePickerView;
import com.chivorn.datetimeoptionspicker.OptionsPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateTimePicker implements DateTimePickerView.OnTimeSelectListener, OptionsPickerView.OnOptionsSelectListener
{
	/* References */
	private Activity activity;
	private DateTimePickerView dateTimePickerView;
	private OptionsPickerView optionsPickerView;
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Maps a day-list index to the Date it stands for; init fills it.
	 */
	private Map<Integer, Date> dateMap = new HashMap<Integer, Date>();
	private GenericRunnable<Date> onAccept;
	
	/* Variables */
	private Date date;
	private boolean selectDate = true;
	private boolean selectTime = true;
	
	public boolean isSelectDate() 
	{
		return selectDate;
	}

	public void setSelectDate(boolean selectDate) 
	{
		this.selectDate = selectDate;
	}

	public boolean isSelectTime() 
	{
		return selectTime;
	}

	public void setSelectTime(boolean selectTime) 
	{
		this.selectTime = selectTime;
	}
	
	public DateTimePicker(Activity activity, Date date, GenericRunnable<Date> onAccept)
	{
		this.activity = activity;
		this.date = date;
		this.onAccept = onAccept;
		
		init();
	}
	
	public void show()
	{
		if (selectDate)
			this.optionsPickerView.show();
		else
			this.dateTimePickerView.show();
	}
	
	private void init()
	{
		// Seeds calendar with the starting Date, so the time wheels open on it and onTimeSelect
		// keeps its day when day selection is off.
		calendar.setTime(date);
		
		dateTimePickerView = new DateTimePickerView.Builder(activity, this)
				.setDate(calendar)
				.setType(new boolean[] { false, false, false, true, true, false })
				.setCancelText(activity.getString(R.string.txt_cancel))
				.setSubmitText(activity.getString(R.string.txt_ok))
				.setLabel("","","","","","")
				.setSubmitColor(Color.WHITE)
				.setCancelColor(Color.WHITE)
				.setTitleBgColor(0xFF28304C)
				.build();
		
		optionsPickerView = new OptionsPickerView.Builder(activity, this)
				.setCancelText(activity.getString(R.string.txt_cancel))
				.setSubmitText(activity.getString(R.string.txt_ok))
				.setSubmitColor(Color.WHITE)
				.setCancelColor(Color.WHITE)
				.setTitleBgColor(0xFF28304C)
				.build();

		final List<String> years = new ArrayList<String>();
		final List<String> months = new ArrayList<String>();
		final List<String> days = new ArrayList<String>();

		Calendar rcalendar = Calendar.getInstance();
		
		Date now = new Date();
		rcalendar.setTime(now);
		// The list starts three months back at the current time of day. For example, from 15 June
		// 10:00 it runs from 15 March 10:00 through today, one entry per day, about 93 in all.
		rcalendar.add(Calendar.MONTH, -3);
		
		SimpleDateFormat sdfYears = new SimpleDateFormat ("yyyy"); 
		SimpleDateFormat sdfMonth = new SimpleDateFormat ("MMMM"); 
		SimpleDateFormat sdfDay = new SimpleDateFormat ("EEEE d"); 
		SimpleDateFormat sdfDate = new SimpleDateFormat ("EEEE d MMMM");
		
		while (rcalendar.getTimeInMillis() <= now.getTime())
		{
			Date rdate = rcalendar.getTime();
			// The key is the index this label is about to take, so options1 in onOptionsSelect
			// finds this Date.
			dateMap.put(days.size(), rdate);
			String sdate = capitalize(sdfDay.format(rdate)) + " " + capitalize(sdfMonth.format(rdate));
			
			if (!days.contains(sdate))
				days.add(sdate);
			
			rcalendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		optionsPickerView.setPicker(days);
		// Preselects the last entry, which is today.
		optionsPickerView.setSelectOptions(days.size() - 1);
	}
	
	/**
	 * Upper-cases the first character and needs a non-empty string.
	 */
	private String capitalize(String str)
	{
	    return str.substring(0, 1).toUpperCase() + str.substring(1);
	}
	
	@Override
	public void onTimeSelect(Date date, View v) 
	{
		Calendar timeCalendar = Calendar.getInstance();
		timeCalendar.setTime(date);
		
		calendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
		// Seconds are zeroed so the result falls on a whole minute; milliseconds stay as calendar
		// had them.
		calendar.set(Calendar.SECOND, 0);
		
		// The picker's own Date object is overwritten with the merged day and time, then passed
		// on.
		date.setTime(calendar.getTimeInMillis());
		
		onAccept.run(date);
	}

	@Override
	public void onOptionsSelect(int options1, int option2, int options3, View v) 
	{
		LogHelper.d("onOptionsSelect " + options1);
		
		if (this.dateMap.containsKey(options1))
		{
			// Keeps that day's Date, which carries the time of day at which init ran; onAccept
			// receives this value when time selection is off.
			this.date = this.dateMap.get(options1);
			this.calendar.setTime(this.date);
			
			if (isSelectTime())
				this.dateTimePickerView.show();
			else
				onAccept.run(this.date);
		}
	}
}
