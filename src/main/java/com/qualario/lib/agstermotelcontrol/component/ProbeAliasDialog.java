/*
 * Operation dialog for pairing a probe, chosen by its official serial, with a numeric alias.
 * setData fills both spinners and records each probe in probesMap under that serial. getProbe maps
 * the chosen serial back through probesMap, and getAlias parses the number at the start of the
 * chosen alias text. Both getters return 0 when nothing usable is selected or reading the spinner
 * throws.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.qualario.agscontrols.control.AdvancedSpinner;
import com.qualario.lib.agstermlib.model.Sonda;
import com.qualario.lib.agstermlib.util.LogHelper;
import com.qualario.lib.agstermotelcontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProbeAliasDialog extends OperationDialog {

    /**
     * Keyed by official serial string. A later probe with the same serial replaces the earlier
     * one, so getProbe resolves to the last one passed to setData.
     */
    private Map<String, Sonda> probesMap = new HashMap<>();

    public ProbeAliasDialog(Context context) {
        super(context);
    }
    
    @Override
    protected void init() {
        super.init();
        // Passes entry position 1 of the operation-names array for the title.
        setTitle(R.array.list_operation_names, 1);
        setContentLayout(R.layout.op_aliasprobe_content_dialog);
    }
    
    public void setData(List<Sonda> data) {
        if (data != null) {
            List<String> numSer = new ArrayList<>();
            HashMap<String, String> hmAlias = new LinkedHashMap<>();
            // Sentinel first entry, which getProbe turns into 0. Serials already in the list are
            // skipped, so each appears only once.
            numSer.add("Ninguna");
            for (Sonda sonda : data) {
                probesMap.put(sonda.getNumSerieOficial(), sonda);
                if (!numSer.contains(sonda.getNumSerieOficial())) numSer.add(sonda.getNumSerieOficial());
            }
            AdvancedSpinner asProbe = (AdvancedSpinner) findViewById(R.id.asProbe);
            asProbe.setData(numSer.toArray(new String[numSer.size()]));
            asProbe.setResItemView(R.layout.advancedspinner_operation_item);
            asProbe.setResTitleView(R.layout.advancedspinner_operation_title);
            asProbe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    
                }
                
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    
                }
            });
            
            // Seeds keys "1" to "20" in order. A LinkedHashMap keeps a key's original position
            // when its value is overwritten. So a probe with alias "3" and description "Sala"
            // changes the third entry to "3 Sala" without moving it. Aliases outside 1 to 20 are
            // appended after "20".
            for (int i = 1; i <= 20; i++) {
                hmAlias.put("" + i, "" + i);
            }
            for (Sonda sonda : data) {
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
    
    /**
     * Reads the selected serial text and returns the matching probe's getNumSerie value. It
     * returns 0 for "Ninguna", for a serial not in probesMap, when the spinner is missing, and
     * when the read throws, which is logged.
     */
    public int getProbe() {
        AdvancedSpinner asProbe = (AdvancedSpinner) findViewById(R.id.asProbe);
        if (asProbe != null) {
            try {
                if (asProbe.getValue().compareTo("Ninguna") == 0) return 0;
                else if (probesMap.containsKey(asProbe.getValue()))
                    return probesMap.get(asProbe.getValue()).getNumSerie();
                else
                    return 0;
            } catch (Exception e) {
                LogHelper.e(e.getMessage(), e);
            }
        }
        return 0;
    }
    
    public int getAlias() {
        AdvancedSpinner asAlias = (AdvancedSpinner) findViewById(R.id.asAlias);
        if (asAlias != null) {
            try {
                // Takes the text before the first space, so "3 Sala" parses to 3. Non-numeric text
                // throws, is logged, and ends in 0.
                return Integer.parseInt(asAlias.getValue().split(" ")[0]);
            } catch (Exception e) {
                LogHelper.e(e.getMessage(), e);
            }
        }
        return 0;
    }
}
