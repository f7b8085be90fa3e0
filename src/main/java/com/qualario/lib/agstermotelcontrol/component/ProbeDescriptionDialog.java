/*
 * Operation dialog for giving an alias slot a new description. setData fills one spinner with
 * alias entries, and the caller reads back the chosen alias number with getAlias and the typed
 * text with getDescription. When the spinner or the text field cannot be found, the getters fall
 * back to 0 and "".
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.qualario.agscontrols.control.AdvancedSpinner;
import com.qualario.lib.agstermlib.model.Sonda;
import com.qualario.lib.agstermlib.util.LogHelper;
import com.qualario.lib.agstermotelcontrol.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ProbeDescriptionDialog extends OperationDialog {
    
    public ProbeDescriptionDialog(Context context) {
        super(context);
    }
    
    @Override
    protected void init() {
        super.init();
        // Passes entry position 2 of the operation-names array for the title.
        setTitle(R.array.list_operation_names, 2);
        setContentLayout(R.layout.op_descriptionprobe_content_dialog);
    }
    
    public void setData(List<Sonda> data) {
        if (data != null) {
            HashMap<String, String> hmAlias = new LinkedHashMap<>();
            
            // A blank first entry under key "0". When it is chosen, " ".split(" ") yields an empty
            // array, so indexing it throws, the exception is logged, and getAlias returns 0.
            hmAlias.put("0", " ");
            for (int i = 1; i <= 20; i++) {
                hmAlias.put("" + i, "" + i);
            }
            for (Sonda sonda : data) {
                // Overwrites a seeded key in place without changing its position, so alias "5"
                // shows as "5 description" in fifth place after the blank. An alias outside 0 to
                // 20 is added at the end.
                hmAlias.put(sonda.getAlias(), sonda.getAlias() + " " + sonda.getDescripcion());
            }
            
            AdvancedSpinner asAlias = (AdvancedSpinner) findViewById(R.id.asAlias);
            asAlias.setData(hmAlias.values().toArray(new String[hmAlias.size()]));
            asAlias.setResItemView(R.layout.advancedspinner_operation_item);
            asAlias.setResTitleView(R.layout.advancedspinner_operation_title);
            asAlias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    
                }
                
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                }
            });
        }
    }
    
    public int getAlias() {
        AdvancedSpinner asAlias = (AdvancedSpinner) findViewById(R.id.asAlias);
        if (asAlias != null) {
            try {
                // Parses the leading number of entries such as "5 Cámara" to 5. Any parse failure
                // is logged and gives 0.
                return Integer.parseInt(asAlias.getValue().split(" ")[0]);
            } catch (Exception e) {
                LogHelper.e(e.getMessage(), e);
            }
        }
        return 0;
    }
    
    public String getDescription() {
        EditText etDescription = (EditText) findViewById(R.id.etDescription);
        if (etDescription != null) {
            return etDescription.getText().toString();
        }
        return "";
    }
    
}
