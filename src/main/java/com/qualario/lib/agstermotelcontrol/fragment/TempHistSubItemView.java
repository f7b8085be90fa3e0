/*
 * Builds, in code, a centered text cell for the temperature history that formats either a
 * temperature or a humidity reading and switches to a second color when a value is flagged.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.qualario.agscontrols.util.FontHelper;
import com.qualario.agscontrols.util.ScreenHelper;
import com.qualario.lib.agstermotelcontrol.R;

import java.text.DecimalFormat;

public class TempHistSubItemView extends TextView {

    private static final DecimalFormat tempFormat = new DecimalFormat("0.00 \u00baC");
    private static final DecimalFormat humFormat = new DecimalFormat("0.00");

    public TempHistSubItemView(Context context) {
        super(context);

        FontHelper.instance().setFont(this);
        setTextColor(getContext().getResources().getColor(R.color.gray5));
        // Large screens get 16sp text, all others 14sp.
        if (ScreenHelper.instance().isLarge())      setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else                                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextAlignment(TEXT_ALIGNMENT_CENTER);
    }

    public void setTemp(double temp) {
        // Two decimals plus the degree suffix, e.g. 21.456 becomes "21.46 ºC"; the current color
        // is left as it was.
        setText(tempFormat.format(temp));
    }

    public void setHum(double hum) {
        // A humidity value always resets to the normal color, e.g. 45.5 is shown as "45.50 %".
        setText(humFormat.format(hum) + " %");
        setLegal(true);
    }

    public void setLegal(boolean legal) {
        if (legal)  setTextColor(getContext().getResources().getColor(R.color.gray5));
        else        setTextColor(getContext().getResources().getColor(R.color.base_color_26));
    }
}
