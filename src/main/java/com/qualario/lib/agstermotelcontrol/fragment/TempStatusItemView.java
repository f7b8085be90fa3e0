/*
 * Fills one row of the probe status list from a Sonda: alias, serial number, description, and a
 * current reading whose kind depends on the probe type. The layout may hold each value either as a
 * plain TextView or as a FormItem; each value is written to the TextView when present, otherwise
 * to the FormItem, and dropped when both are null. Type 0 shows temperature and, for ST03 probes,
 * the mean temperature and a legal certification status; type 1 shows humidity. Invalid readings
 * dim the whole row.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.agscontrols.util.FontHelper;
import com.qualario.lib.agstermlib.model.Certificacion;
import com.qualario.lib.agstermlib.model.Sonda;
import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.component.FormItem;

import java.text.DecimalFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "tempstatus_item")
public class TempStatusItemView extends FrameLayout {
    private final static DecimalFormat tempFormat = new DecimalFormat("0.00 \u00baC");
    private final static DecimalFormat humFormat = new DecimalFormat("0.00");
    private final static DecimalFormat calFormat = new DecimalFormat("0.00000");

    /**
     * These fields are null until TempStatusItemView_ binds them after inflation, and any of them
     * stays null if the layout lacks that id.
     */
    @ViewById TextView tvAlias;
    @ViewById TextView tvNumSer;
    @ViewById TextView tvDescription;
    @ViewById TextView tvCurrentValue;
    @ViewById TextView tvMedValue;

    @ViewById FormItem fiCurrentValue;
    @ViewById FormItem fiMedValue;
    @ViewById FormItem fiLegal;

    @AfterViews
    void iniActivity() {
        FontHelper.instance().setFont(this);
    }

    public TempStatusItemView(Context context) {
        super(context);
    }

    /**
     * A null probe changes nothing, so a reused row keeps what it showed before; probe types other
     * than 0 and 1 update only alias, serial and description.
     */
    public void bind(Sonda probe) {
        if (probe != null) {
            tvAlias.setText(probe.getAlias());

            // Concatenating with "" makes the value a string, so setText never treats it as a
            // resource id.
            tvNumSer.setText("" + probe.getNumSerieOficial());
            if (probe.getDescripcion() != null && probe.getDescripcion().length() > 0)  tvDescription.setText(probe.getDescripcion());
            else                                                                        tvDescription.setText("");

            if (probe.getTipo() == 0) {
                if (probe.isTempValida()) {
                    // Valid readings show at full opacity; invalid ones dim the row to 0.6 and
                    // blank the value.
                    setAlpha(1.0f);
                    if (tvCurrentValue != null)         tvCurrentValue.setText(tempFormat.format(probe.getTemperatura()));
                    else if (fiCurrentValue != null)    fiCurrentValue.setValue(tempFormat.format(probe.getTemperatura()));
                }
                else {
                    setAlpha(0.6f);
                    if (tvCurrentValue != null)         tvCurrentValue.setText("");
                    else if (fiCurrentValue != null)    fiCurrentValue.setValue("");
                }

                // The mean is checked separately from the current reading, so a row can show a
                // mean while its current value is blank.
                if (probe.isTempMedValida())  {
                    if (tvMedValue != null)         tvMedValue.setText(tempFormat.format(probe.getTemperaturaMedia()));
                    else if (fiMedValue != null)    fiMedValue.setValue(tempFormat.format(probe.getTemperaturaMedia()));
                }
                else {
                    if (tvMedValue != null)         tvMedValue.setText("");
                    else if (fiMedValue != null)    fiMedValue.setValue("");
                }

                // Only ST03 probes compute a legal status and show the mean and legal rows; for
                // other models those rows are hidden.
                if (probe.getModelo() == Sonda.Modelo.ST03) {
                    if (fiMedValue != null)             fiMedValue.setVisibility(View.VISIBLE);
                    if (fiLegal != null)                fiLegal.setVisibility(View.VISIBLE);
                    String legal;
                    if (probe.isCertificada()) {
                        // The certificate counts as expired when the current time, converted from
                        // local to UTC, is later than the expiration timestamp; expiry is checked
                        // before calibration.
                        if (DateHelper.instance().dateLocalToUTC(new Date()).getTime() > probe.getFechaExpiracion().getTime()) {
                            legal = getResources().getString(R.string.txt_legal_cert_expired);
                        }
                        else {
                            Certificacion cert = probe.getCertificacion();
                            // Reports an adjustment when the probe's offset and slope differ from
                            // each other and either one differs from the certificate's; e.g.
                            // offset 0.3 and slope 1.0 against a certificate of 0.5 and 1.0 give
                            // the adjusted label, while an offset equal to the slope always gives
                            // yes.
                            if (probe.getTemOffset() != probe.getTemSlope() && (probe.getTemOffset() != cert.getOffset() || probe.getTemSlope() != cert.getSlope())) {
                                legal = getResources().getString(R.string.txt_legal_cert_adjust);
                            }
                            else {
                                legal = getResources().getString(R.string.txt_yes);
                            }
                        }
                    }
                    else {
                        legal = getResources().getString(R.string.txt_legal_cert_no);
                    }
                    if (fiLegal != null)                fiLegal.setValue(legal);
                }
                else {
                    // GONE also removes the space these rows would take.
                    if (fiMedValue != null)             fiMedValue.setVisibility(View.GONE);
                    if (fiLegal != null)                fiLegal.setVisibility(View.GONE);
                }
            }
            else if (probe.getTipo() == 1) {
                if (probe.isHumedadVadlida()) {
                    setAlpha(1.0f);
                    if (tvCurrentValue != null)         tvCurrentValue.setText(humFormat.format(probe.getHumedad()) + " %");
                    else if (fiCurrentValue != null)    fiCurrentValue.setValue(humFormat.format(probe.getHumedad()) + " %");
                }
                else {
                    setAlpha(0.6f);
                    if (tvCurrentValue != null)         tvCurrentValue.setText("");
                    else if (fiCurrentValue != null)    fiCurrentValue.setValue("");
                }
            }
        }
    }
}
