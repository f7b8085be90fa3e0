/*
 * A dialog that lets the user pick a logging interval of 5 to 60 minutes with radio buttons. The
 * checked button's minutes are stored in value, which getValue returns.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.qualario.lib.agstermotelcontrol.R;

public class TimeIntervalDialog extends OperationDialog {
    /**
     * Stays 5 if no button is ever checked.
     */
    private int value = 5;

    public TimeIntervalDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void init() {
        super.init();
        setTitle("Seleccione Intervalo de Registros");
        setContentLayout(R.layout.op_timeinterval_content_dialog);
        int[] rbIds = new int[]{R.id.rb5min, R.id.rb10min, R.id.rb15min, R.id.rb30min, R.id.rb45min, R.id.rb60min};
        int[] values = new int[]{5, 10, 15, 30, 45, 60};
        // rbIds and values are paired by index, so they must be kept in the same order.
        for(int i = 0; i < rbIds.length; i++) {
            final int rbId = rbIds[i];
            final int rbValue = values[i];
            RadioButton rb = (RadioButton)findViewById(rbId);
            // Buttons missing from the layout are skipped.
            if (rb != null) {
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Only the newly checked button stores its minutes; the unchecked event is
                        // ignored.
                        if (compoundButton.isChecked()) {
                            value = rbValue;
                        }
                    }
                });
            }
        }
    }

    public int getValue() {
        return value;
    }
}
