/*
 * Operation dialog with a fixed title and a spinner that offers four device names.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.qualario.agscontrols.control.AdvancedSpinner;
import com.qualario.lib.agstermotelcontrol.R;

public class LinkDeviceDialog extends OperationDialog
{
	public LinkDeviceDialog(Context context) 
	{
		super(context);
	}
	@Override
	protected void init() 
	{
		super.init();
		
		setTitle("Enlazar Dispositivo");
		setContentLayout(R.layout.op_linkdevice_content_dialog);
		
		// The spinner comes from the content layout set just above, so that call must come first.
		AdvancedSpinner asDevice = (AdvancedSpinner) findViewById(R.id.asDevice);
		// The device list is fixed here; its order gives the spinner positions 0 to 3.
		asDevice.setData(new String[] { "MTi", "Gv200", "Termotel", "ITAC" });
		asDevice.setResItemView(R.layout.advancedspinner_operation_item);
		asDevice.setResTitleView(R.layout.advancedspinner_operation_title);
		asDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{				
			}
		});
	}	
}
