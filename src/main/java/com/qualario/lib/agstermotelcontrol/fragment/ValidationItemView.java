/*
 * Fills one row of the certification list from a Certificacion: operation date, certified flag,
 * start and end dates, cause and certifying centre id. As in the probe row, each value goes to the
 * TextView when the layout has one, else to the matching FormItem; the fields are bound by
 * ValidationItemView_ after inflation. A null certification leaves a reused row unchanged.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.agscontrols.util.FontHelper;
import com.qualario.lib.agstermlib.model.Certificacion;
import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.component.FormItem;

import java.text.DecimalFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "validation_item")
public class ValidationItemView extends FrameLayout {
    private final static DecimalFormat calFormat = new DecimalFormat("0.00000");

    @ViewById TextView tvOperationDate;
    @ViewById TextView tvCertificate;
    @ViewById TextView tvStartDate;
    @ViewById TextView tvEndDate;
    @ViewById TextView tvCause;
    @ViewById TextView tvNumReg;

    @ViewById FormItem fiOperationDate;
    @ViewById FormItem fiCertificate;
    @ViewById FormItem fiStartDate;
    @ViewById FormItem fiEndDate;
    @ViewById FormItem fiCause;
    @ViewById FormItem fiNumReg;

    @AfterViews
    void iniActivity() {
        FontHelper.instance().setFont(this);
    }

    public ValidationItemView(Context context) {
        super(context);
    }

    public void bind(Certificacion cert) {
        if (cert != null) {
            // All dates pass through the same DateHelper formatter, so every date field in the row
            // shares one format.
            String operationDate = DateHelper.instance().toClasicDateStr(cert.getFechaCertificacion());
            setValue(operationDate, tvOperationDate, fiOperationDate);

            // The flag becomes a string resource id, which is routed through the int overload of
            // setValue.
            int certValue = (cert.isCertificado()? R.string.txt_yes : R.string.txt_no);
            setValue(certValue, tvCertificate,fiCertificate);

            String startDate = DateHelper.instance().toClasicDateStr(cert.getFechaCertificacion());
            setValue(startDate, tvStartDate, fiStartDate);

            String endDate = DateHelper.instance().toClasicDateStr(cert.getFechaExpiracion());
            setValue(endDate, tvEndDate, fiEndDate);

            String cause;
            // Causes 0 and 1 map to fixed labels; any other value shows an empty cause.
            switch (cert.getMotivoCertificacion()) {
                case 0:     cause = "M\u00f3dulo D";     setValue(cause, tvCause, fiCause);      break;
                case 1:     cause = "M\u00f3dulo F";     setValue(cause, tvCause, fiCause);      break;
                default:                                setValue("", tvCause, fiCause);         break;
            }

            setValue(cert.getIdCentroCertificador(), tvNumReg, fiNumReg);

            setValue(cert.getIdCentroCertificador(), tvNumReg, fiNumReg);
        }
    }

    /**
     * Writes text to the TextView if present, otherwise to the FormItem; if the layout has neither
     * view, nothing happens.
     */
    private void setValue(String value, TextView tv, FormItem fi) {
        if (tv != null)                 tv.setText(value);
        else if (fi != null)            fi.setValue(value);
    }

    /**
     * Takes a string resource id; TextView.setText(int) resolves it to the localized text rather
     * than printing the number.
     */
    private void setValue(int value, TextView tv, FormItem fi) {
        if (tv != null)                 tv.setText(value);
        else if (fi != null)            fi.setValue(value);
    }
}
