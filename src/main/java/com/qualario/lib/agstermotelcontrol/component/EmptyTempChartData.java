/*
 * Empty chart data: an epoch date, blank text, no tags, and a null value for any tag asked for.
 */
package com.qualario.lib.agstermotelcontrol.component;

import java.util.Date;

public class EmptyTempChartData implements ITempChartData 
{
	@Override
	public Date getDate() 
	{
		return new Date(0);
	}
	
	@Override
	public String getDateText() 
	{
		return "";
	}
	
	@Override
	public String[] getTags() 
	{
		return new String[0];
	}
	
	@Override
	public ITempChartValue getValue(String tag) 
	{
		return null;
	}

}
