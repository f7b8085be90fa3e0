/*
 * Dialog asking to switch a door alarm on or off. Its main button, icon tint and message all
 * follow the state passed in, and setAction supplies what the button does.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualario.lib.agstermotelcontrol.R;

public class DoorAlarmDialog extends OperationDialog
{	
	private boolean doorAlarmEnabled;
	
	public DoorAlarmDialog(Context context, boolean doorAlarmEnabled) 
	{
		super(context);
		
		this.doorAlarmEnabled = doorAlarmEnabled;		
		
		// With the alarm enabled the main button reads as disable, otherwise as enable; the second
		// button cancels.
		setButton1Text(doorAlarmEnabled ? context.getString(R.string.txt_disable) : context.getString(R.string.txt_enable));
		setButton2Text(R.string.txt_cancel);
		
		// The content layout must contain ivAlarmIcon, because it is used directly; tvText is
		// optional.
		ImageView ivAlarmIcon = (ImageView) findViewById(R.id.ivAlarmIcon);
		if (this.doorAlarmEnabled)
			ivAlarmIcon.setColorFilter(getContext().getResources().getColor(R.color.base_color_25));
		else
			ivAlarmIcon.setColorFilter(getContext().getResources().getColor(R.color.base_color_27));
		
		TextView tvText = (TextView) findViewById(R.id.tvText);
		if (tvText != null)
		{
			if (doorAlarmEnabled)
				tvText.setText(context.getString(R.string.stc_disable_alarm_door_action));
			else
				tvText.setText(context.getString(R.string.stc_enable_alarm_door_action));
		}
	}
	
	@Override
	protected void init() 
	{
		super.init();
		
		setContentLayout(R.layout.dooralarm_dialog);
	}	
}
