/*
 * Shows one Sonda probe as a list row. After the views are bound, iniActivity applies the font.
 * bind then fills the texts and sets which rows are shown. The Modelo value decides whether the
 * two extra rows appear. Tipo 0 gives the thermometer icon, certification details and certified
 * calibration values. Any other Tipo gives a different icon and the raw offset/slope.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.agscontrols.util.FontHelper;
import com.qualario.lib.agstermlib.model.Sonda;
import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.component.FormItem;

import java.text.DecimalFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "status_item")
public class StatusItemView extends FrameLayout {

    private static final DecimalFormat tempFormat = new DecimalFormat("0.00 ºC");
    /**
     * Formats with five decimals, so an offset of 0.1 becomes "0.10000". These values are used for
     * the offset/slope pair.
     */
    private static final DecimalFormat calFormat = new DecimalFormat("0.00000");

    @ViewById
    LinearLayout llRow2, llRow3;

    @ViewById
    ImageView ivIcon;

    @ViewById
    TextView tvAlias, tvDescription, tvNumSer;

    @ViewById
    FormItem fiFirmware, fiAdjustment, fiCertificated, fiStartDate, fiEndDate, fiCertificationCause, fiNumRegiter;

    @AfterViews
    void iniActivity() {
        FontHelper.instance().setFont(StatusItemView.this);
    }

    public StatusItemView(Context context) {
        super(context);
    }

    public void bind(Sonda probe){
        // A null probe changes nothing, so the view keeps whatever it showed from its last bind.
        if(probe != null){
            // Only the ST03 model shows rows 2 and 3. Every other model hides them with GONE so
            // they take no space.
            if(probe.getModelo() == Sonda.Modelo.ST03){
                llRow2.setVisibility(View.VISIBLE);
                llRow3.setVisibility(View.VISIBLE);
            } else {
                llRow2.setVisibility(View.GONE);
                llRow3.setVisibility(View.GONE);
            }
            // Concatenating with "" turns the value into a String. setText then shows it as text
            // and never treats a number as a resource id.
            tvNumSer.setText(probe.getNumSerieOficial()+"");
            tvAlias.setText(probe.getAlias() + " - "+probe.getModeloStr());
            // A null or empty description hides the TextView completely instead of leaving a blank
            // line.
            if(probe.getDescripcion()!= null && probe.getDescripcion().length() > 0) {
                tvDescription.setText(probe.getDescripcion());
                tvDescription.setVisibility(View.VISIBLE);
            } else {
                tvDescription.setVisibility(View.GONE);
            }
            fiFirmware.setValue(probe.getFirmware());
            // Tipo 0 takes the thermometer branch with certification fields. Every other value
            // takes the lines-icon branch, which sets only the icon, the alpha and the adjustment.
            if (probe.getTipo() == 0) {
                ivIcon.setImageResource(R.drawable.ic_thermometer_black_24dp);
                // An invalid reading dims the whole row, children included, to 60% opacity.
                if(probe.isTempValida())
                    setAlpha(1);
                else
                    setAlpha(.6f);
                // A certified probe that has a certification object shows that object's
                // offset/slope. Otherwise the probe's own values are shown, for example offset
                // 0.12 and slope 1 give "0.12000/1.00000".
                if (probe.isCertificada() && probe.getCertificacion() != null) {
                    fiAdjustment.setValue(calFormat.format(probe.getCertificacion().getOffset()) + "/" + calFormat.format(probe.getCertificacion().getSlope()));
                } else {
                    fiAdjustment.setValue(calFormat.format(probe.getTemOffset()) + "/" + calFormat.format(probe.getTemSlope()));
                }
                fiCertificated.setValue(probe.isCertificada() ? getContext().getString(R.string.txt_yes) : getContext().getString(R.string.txt_no));
                fiCertificationCause.setValue(probe.getMovitoCertificacionStr());
                fiStartDate.setValue(DateHelper.instance().toClasicDateStr(probe.getFechaCertificacion()));
                if (probe.isCertificada()) {
                    fiEndDate.setValue(DateHelper.instance().toClasicDateStr(probe.getFechaExpiracion()));
                    fiEndDate.setVisibility(View.GONE);
                } else {
                    fiEndDate.setVisibility(View.GONE);
                }
                fiNumRegiter.setValue(probe.getIdCentroCertificador());
            } else {
                ivIcon.setImageResource(R.drawable.ic_thermometer_lines_black_24dp);
                // Dimming in this branch depends on humidity validity instead of temperature
                // validity.
                if(probe.isHumedadVadlida())
                    setAlpha(1);
                else
                    setAlpha(.6f);
                fiAdjustment.setValue(calFormat.format(probe.getTemOffset()) + "/" + calFormat.format(probe.getTemSlope()));
            }
        }
    }
}
