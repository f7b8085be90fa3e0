/*
 * Popup that collects report parameters from the user: a sampling interval in minutes, a summary
 * yes/no, instant versus average values, and a grid of probe checkboxes. init wires the radio
 * buttons to the timeValue, summarySelected and mediumValue fields. setProbes rebuilds the
 * checkbox grid together with aliasList and aliasMap, and setSelectedMax can cap how many
 * checkboxes are checked. The caller passes a Runnable to setAction, and it runs after the dialog
 * hides on the first button, where the getters read the stored choices.
 */
package com.qualario.lib.agstermotelcontrol.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualario.agscontrols.control.PopupDialog;
import com.qualario.agscontrols.util.ScreenHelper;
import com.qualario.lib.agstermotelcontrol.R;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ReportParamsDialog extends PopupDialog {
    /**
     * Display order of the probe aliases. getSelectedAlias and getNumSelected walk this list. It
     * stays null until a setProbes call, so those methods need setProbes first.
     */
    private List<String> aliasList;
    /**
     * Defaults match the initial choices until a listener fires. The fields are not read back from
     * the buttons' layout state.
     */
    private int timeValue = 5;
    /**
     * Alias to its checkbox in the grid, cleared and refilled by each setProbes call.
     */
    private Map<String, CheckBox> aliasMap = new Hashtable<>();
    private boolean summarySelected = false;
    /**
     * Cap on checked probes. A value of 0 or less means no cap.
     */
    private int selectedMax = 0;
    private boolean mediumValue = false;

    public ReportParamsDialog(Context context) {
        super(context);
    }

    public ReportParamsDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportParamsDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void init() {
        super.init();
        setLayout(R.layout.reportparams_dialog);
        // The second button only hides the keyboard and the dialog, and never runs the action set
        // by setAction.
        llButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenHelper.instance().hideKeyboard(view);
                hide();
            }
        });
        RadioButton rb5min = (RadioButton) findViewById(R.id.rb5min);
        RadioButton rb10min = (RadioButton) findViewById(R.id.rb10min);
        RadioButton rb15min = (RadioButton) findViewById(R.id.rb15min);
        RadioButton rb30min = (RadioButton) findViewById(R.id.rb30min);
        RadioButton rb45min = (RadioButton) findViewById(R.id.rb45min);
        RadioButton rb60min = (RadioButton) findViewById(R.id.rb60min);
        // Each interval listener clears the other five buttons by hand, so only one of the six
        // stays checked whatever group the buttons sit in. Clearing a button fires its own
        // listener, but that listener does nothing because the button is no longer checked.
        rb5min.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()) {
                    timeValue = 5;
                    rb10min.setChecked(false);
                    rb15min.setChecked(false);
                    rb30min.setChecked(false);
                    rb45min.setChecked(false);
                    rb60min.setChecked(false);
                }
            }
        });
        rb10min.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()) {
                    timeValue = 10;
                    rb5min.setChecked(false);
                    rb15min.setChecked(false);
                    rb30min.setChecked(false);
                    rb45min.setChecked(false);
                    rb60min.setChecked(false);
                }
            }
        });
        rb15min.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()) {
                    timeValue = 15;
                    rb5min.setChecked(false);
                    rb10min.setChecked(false);
                    rb30min.setChecked(false);
                    rb45min.setChecked(false);
                    rb60min.setChecked(false);
                }
            }
        });
        rb30min.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()) {
                    timeValue = 30;
                    rb5min.setChecked(false);
                    rb10min.setChecked(false);
                    rb15min.setChecked(false);
                    rb45min.setChecked(false);
                    rb60min.setChecked(false);
                }
            }
        });
        rb45min.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()) {
                    timeValue = 45;
                    rb5min.setChecked(false);
                    rb10min.setChecked(false);
                    rb15min.setChecked(false);
                    rb30min.setChecked(false);
                    rb60min.setChecked(false);
                }
            }
        });
        rb60min.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()) {
                    timeValue = 60;
                    rb5min.setChecked(false);
                    rb10min.setChecked(false);
                    rb15min.setChecked(false);
                    rb30min.setChecked(false);
                    rb45min.setChecked(false);
                }
            }
        });
        RadioButton rbSummaryYes = (RadioButton) findViewById(R.id.rbSummaryYes);
        // The summary and value-type listeners only react to a button becoming checked, so each
        // field takes the value of the last checked button.
        rbSummaryYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()) {
                    summarySelected = true;
                }
            }
        });
        RadioButton rbSummaryNo = (RadioButton) findViewById(R.id.rbSummaryNo);
        rbSummaryNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()) {
                    summarySelected = false;
                }
            }
        });
        RadioButton rbValueInstant = (RadioButton) findViewById(R.id.rbValueInstant);
        rbValueInstant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()) {
                    mediumValue = false;
                }
            }
        });
        RadioButton rbValueMedium = (RadioButton) findViewById(R.id.rbValueMedium);
        rbValueMedium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()) {
                    mediumValue = true;
                }
            }
        });
    }

    public void setAction(final Runnable runnable) {
        // Hides the dialog before running the action, so the Runnable sees the dialog closed and
        // can read the getters with the final choices.
        llButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenHelper.instance().hideKeyboard(view);
                hide();
                if (runnable != null)
                    runnable.run();
            }
        });
    }

    /**
     * aliasNames must be at least as long as aliasList and in the same order. The grid's earlier
     * checkboxes are removed, as aliasMap is cleared.
     */
    public synchronized void setProbes(List<String> aliasList, List<String> aliasNames) {
        this.aliasList = aliasList;
        aliasMap.clear();
        GridLayout glProbes = (GridLayout) findViewById(R.id.glProbes);
        glProbes.removeAllViews();
        int margin = ScreenHelper.instance().dpiToPx(2);
        for (int i = 0; i < aliasList.size(); i++) {
            String alias = aliasList.get(i);
            String name = aliasNames.get(i);
            CheckBox checkBox = makeProbe(name, alias);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.setMargins(margin, margin, margin, margin);
            glProbes.addView(checkBox, lp);
            aliasMap.put(alias, checkBox);
        }
    }

    /**
     * Same rebuild from a map. Each label is "alias - value", and aliasList follows the map's key
     * iteration order, so a LinkedHashMap keeps the caller's order.
     */
    public synchronized void setProbes(Map<String, String> sondasMap) {
        aliasList = new LinkedList<>();
        aliasMap.clear();
        GridLayout glProbes = (GridLayout) findViewById(R.id.glProbes);
        glProbes.removeAllViews();
        int margin = ScreenHelper.instance().dpiToPx(2);
        for (String alias : sondasMap.keySet()) {
            String name = alias + " - " + sondasMap.get(alias);
            aliasList.add(alias);
            CheckBox checkBox = makeProbe(name, alias);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.setMargins(margin, margin, margin, margin);
            glProbes.addView(checkBox, lp);
            aliasMap.put(alias, checkBox);
        }
    }

    /**
     * Hides the interval section only if all three views are found. Otherwise nothing changes.
     */
    public void hideTimeIterval() {
        LinearLayout llIterval = (LinearLayout) findViewById(R.id.llInterval);
        RadioGroup rgInterval = (RadioGroup) findViewById(R.id.rgInterval);
        RadioGroup rgInterval2 = (RadioGroup) findViewById(R.id.rgInterval2);

        if (llIterval != null && rgInterval != null && rgInterval2 != null) {
            llIterval.setVisibility(View.GONE);
            rgInterval.setVisibility(View.GONE);
            rgInterval2.setVisibility(View.GONE);
        }
    }

    public void hideSummary() {
        LinearLayout llSummary = (LinearLayout) findViewById(R.id.llSummary);
        RadioGroup rgSummary = (RadioGroup) findViewById(R.id.rgSummary);

        if (llSummary != null && rgSummary != null) {
            llSummary.setVisibility(View.GONE);
            rgSummary.setVisibility(View.GONE);
        }
    }

    public void showValueTypes() {
        LinearLayout llValue = (LinearLayout) findViewById(R.id.llValue);
        RadioGroup rgValue = (RadioGroup) findViewById(R.id.rgValue);

        if (llValue != null && rgValue != null) {
            llValue.setVisibility(View.VISIBLE);
            rgValue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title text changes with the cap. With a positive cap, every box is first unchecked, and
     * then boxes are checked in aliasList order. Once a check would exceed the cap, the makeProbe
     * listener undoes it, so with max 3 and five probes the first three stay checked. With no cap,
     * every box is checked.
     */
    public void setSelectedMax(int max) {
        selectedMax = max;
        TextView tvProbesTitle = (TextView) findViewById(R.id.tvProbesTitle);
        if (tvProbesTitle != null) {
            if (max > 0) tvProbesTitle.setText("Selecciona Sondas (Máximo " + max + ")");
            else
                tvProbesTitle.setText("Sondas");
        }
        if (max > 0) {
            for (CheckBox cb : aliasMap.values()) {
                cb.setChecked(false);
            }
            int i = 0;
            for (String alias : aliasList) {
                if (aliasMap.containsKey(alias)) {
                    aliasMap.get(alias).setChecked(true);
                    i++;
                    if (i > max) break;
                }
            }
        } else {
            for (CheckBox cb : aliasMap.values()) {
                cb.setChecked(true);
            }
        }
    }

    public int getTimeValue() {
        return timeValue;
    }

    public boolean isMediumValue() {
        return mediumValue;
    }

    /**
     * Returns the checked aliases in aliasList order. Aliases without a checkbox in aliasMap are
     * skipped.
     */
    public List<String> getSelectedAlias() {
        List<String> selectedAlias = new LinkedList<>();
        for (int i = 0; i < aliasList.size(); i++) {
            String alias = aliasList.get(i);
            if (aliasMap.containsKey(alias) && aliasMap.get(alias).isChecked()) {
                selectedAlias.add(alias);
            }
        }
        return selectedAlias;
    }

    public boolean isSummarySelected() {
        return summarySelected;
    }

    /**
     * Builds a styled checkbox that starts checked. It is checked before the listener is attached,
     * so a freshly built grid ignores selectedMax until setSelectedMax is called.
     */
    private CheckBox makeProbe(String name, String alias) {
        int padding = ScreenHelper.instance().dpiToPx(20);
        int paddingTopBottom = ScreenHelper.instance().dpiToPx(10);
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setButtonDrawable(R.color.transparent);
        checkBox.setBackgroundResource(R.drawable.radiobutton_style1);
        checkBox.setText(name);
        checkBox.setTag(alias);
        checkBox.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        checkBox.setPadding(padding, paddingTopBottom, padding, paddingTopBottom);
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Undoes a check that would push the count past the cap. With selectedMax 3 and
                // three boxes already checked, checking a fourth gives a count of 4, which is more
                // than 3, so that box is unchecked again.
                if (selectedMax > 0 && checked && getNumSelected() > selectedMax) {
                    compoundButton.setChecked(false);
                }
            }
        });
        return checkBox;
    }

    /**
     * Counts checked boxes over aliasList, using the same rule as getSelectedAlias.
     */
    private int getNumSelected() {
        int n = 0;
        for (int i = 0; i < aliasList.size(); i++) {
            String alias = aliasList.get(i);
            if (aliasMap.containsKey(alias) && aliasMap.get(alias).isChecked()) {
                n++;
            }
        }
        return n;
    }
}
