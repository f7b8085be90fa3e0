/*
 * Operation dialog that asks the user to confirm a device reset. It sets the title and content
 * layout and relabels the two buttons as yes and no, leaving their click handling to the base
 * dialog or the caller.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;

import com.qualario.lib.agstermotelcontrol.R;

public class ResetDeviceDialog extends OperationDialog {
    public ResetDeviceDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        setTitle(R.array.list_operation_names, 5);
        setContentLayout(R.layout.op_resetdevice_content_dialog);
        setButton1Text(R.string.txt_yes);
        setButton2Text(R.string.txt_no);
    }
}
