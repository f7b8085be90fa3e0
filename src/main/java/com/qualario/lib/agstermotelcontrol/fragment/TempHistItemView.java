/*
 * Binds one row of the temperature history list: the reading time in local HH:mm and up to four
 * probe temperatures. The columns follow the alias list passed in, which is the same order the
 * fragment uses for its header.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.agscontrols.util.FontHelper;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.lib.agstermlib.model.LecturaTemperatura;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "temp_hist_item")
public class TempHistItemView extends FrameLayout {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    /**
     * Always shows two decimals and the unit; for example, 4.2 becomes "4.20 ºC".
     */
    private static final DecimalFormat tempFormat = new DecimalFormat("0.00 ºC");
    private static final DecimalFormat humFormat = new DecimalFormat("0.00");

    @ViewById
    TextView tvDate, tvValue1, tvValue2, tvValue3, tvValue4;

    @AfterViews
    void iniActivity() {
        FontHelper.instance().setFont(this);
    }

    public TempHistItemView(Context context) {
        super(context);
    }


    public void bind(Date date, Map<String, LecturaTemperatura> data, List<String> aliasList, boolean mediumValue) {
        // A null map leaves the row showing whatever it held before.
        if (data == null)
            return;

        // Dates arrive in UTC and are shown in local time.
        Date dateLocal = DateHelper.instance().dateUTCToLocal(date);

        tvDate.setText(dateFormat.format(dateLocal));

        TextView[] tvs = new TextView[] { tvValue1, tvValue2, tvValue3, tvValue4 };
        try {

            for (int i = 0; i < tvs.length; i++) {
                // A cell is blank when there are fewer than four aliases or when this timestamp
                // has no reading for that alias.
                if (i < aliasList.size() && data.containsKey(aliasList.get(i))) {
                    String alias = aliasList.get(i);
                    LecturaTemperatura lecturaTemperatura = data.get(alias);
                    String tempStr = "";
                    // Readings equal to 150 are not shown. With medium values on, the average is
                    // used unless it is 150, and then the plain reading is tried: an average of
                    // 150 with a reading of 3.5 shows "3.50 ºC", and if both are 150 the cell is
                    // empty.
                    if (mediumValue && lecturaTemperatura.getTemperaturaMedia() != 150) {
                        tempStr = tempFormat.format(lecturaTemperatura.getTemperaturaMedia());
                    } else if (lecturaTemperatura.getTemperatura() != 150) {
                        tempStr = tempFormat.format(lecturaTemperatura.getTemperatura());
                    }

                    tvs[i].setText(tempStr);
                } else {
                    tvs[i].setText("");
                }
            }
        } catch (Exception e) {
            // An exception stops the filling of the remaining cells and is only logged.
            LogHelper.e(e.getMessage(), e);
        }
    }
}
