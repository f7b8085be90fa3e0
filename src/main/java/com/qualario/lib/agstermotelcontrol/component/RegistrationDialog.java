/*
 * Operation dialog with a single text field for a registration value. init sets the content layout
 * and then looks up the field once. getRegistration and setRegistration read and write that field,
 * and when it was not found they return "" or do nothing.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;
import android.widget.EditText;

import com.qualario.lib.agstermotelcontrol.R;

public class RegistrationDialog extends OperationDialog {
    private EditText etRegistration;

    public RegistrationDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        setTitle(R.array.list_operation_names, 0);
        setContentLayout(R.layout.op_registration_content_dialog);
        // Looked up only after setContentLayout, which is the point where the field's layout has
        // been applied.
        etRegistration = (EditText) findViewById(R.id.etRegistration);
    }

    public String getRegistration() {
        if (etRegistration != null)
            return etRegistration.getText().toString();
        return "";
    }

    public void setRegistration(String registration) {
        if (etRegistration != null)
            etRegistration.setText(registration);
    }
}
