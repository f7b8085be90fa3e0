/*
 * Builds a landscape status PDF for a device at a given date. It has a device form, a certificate
 * form for the TermotelS model only, and a probe table. Labels come from Android string resources
 * through the inherited context. The constructor stores the aliases to include and the report
 * date, setData supplies the status, and make() rejects a null status before calling super.make().
 * The forms are drawn once on the first page, and the table is paginated onto numbered pages until
 * it has no more data, after which the PDF is closed.
 */
package com.qualario.lib.agstermotelcontrol.report;

import android.content.Context;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.lib.agstermlib.model.Sonda;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.report.base.BaseReport;
import com.qualario.lib.agstermotelcontrol.report.base.ReportForm;
import com.qualario.lib.agstermotelcontrol.report.base.ReportTable;
import com.pdfjet.Letter;
import com.pdfjet.Page;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class StatusReport extends BaseReport {
    private final DecimalFormat tempFormat = new DecimalFormat("00.00 ºC");
    private final DecimalFormat calibrationFormat = new DecimalFormat("0.00000");

    // Datos de entrada
    private TermotelStatus status = null;
    /**
     * Acts only as a filter: rows follow the order of status.getSondas(). A null list passed to
     * the constructor leaves this empty list in place, which gives a table with only the header.
     */
    private List<String> aliasList = new ArrayList<>();
    /**
     * Used both as the subtitle and as the reference moment for the certificate validity check.
     */
    private Date date;

    public StatusReport(Context mContext, File output, List<String> aliasList, Date date) throws Exception {
        super(mContext, output);

        title=context.getString(R.string.txt_status_report);

        this.date = date;

        if (aliasList != null)
            this.aliasList=aliasList;
    }

    public void setData(TermotelStatus termotelStatus) {
        status = termotelStatus;
    }



    @Override
    public void make() throws Exception {
        if (status == null) {
            throw new Exception("No data");
        }

        subtitle=DateHelper.instance().toClasicDateHourStr(date);
        super.make();

        Page page = new Page(pdf, Letter.LANDSCAPE);

        float startingPoint = 150;

        // Forms
        ReportForm reportForm1 = new ReportForm(pdf);
        reportForm1.setLocation(margin,startingPoint);
        reportForm1.setFormData(getFormData1());
        reportForm1.drawOn(page);

        // For the TermotelS model a second form at margin+250 holds the certificate data.
        if (status.getModelo() == TermotelStatus.Modelo.TermotelS) {
            ReportForm reportForm2 = new ReportForm(pdf);
            // Placed 250 to the right at the same height, so the two forms sit side by side.
            reportForm2.setLocation(margin+250,startingPoint);
            reportForm2.setFormData(getFormData2());
            reportForm2.drawOn(page);
        }



        // Table with raw data
        startingPoint += 160;
        ReportTable table1 = new ReportTable(pdf);
        table1.setLocation(margin, startingPoint);
        table1.setTableData(getData());
        table1.getHeaderFont().setSize(8);
        table1.getDataFont().setSize(8);
        // Widths follow header column order, and the seven values match the TermotelS layout.
        int[] cellWidth={30,60,40,70,80,60,60};
        for(int i=0;i<cellWidth.length;i++) {
            table1.setColumnWidth(i,cellWidth[i]);
        }
        table1.getNumberOfPages(page);



        int pageCounter=1;
        while (true) {
            make(page);

            table1.drawOn(page);

            setNumber(page, ""+pageCounter);

            if (!table1.hasMoreData()) {
                table1.resetRenderedPagesCount();
                break;
            }

            page = new Page(pdf, Letter.LANDSCAPE);
            pageCounter++;
        }

        pdf.close();
    }

    private List<List<String>> getData() {
        List<List<String>> data = new ArrayList<List<String>>();

        // Header
        List<String> header = new ArrayList<String>();
        // TermotelS adds a seventh column for the average temperature, and the body adds the
        // matching cell under the same model check.
        if (status.getModelo() == TermotelStatus.Modelo.TermotelS) {
            header.add(context.getString(R.string.txt_alias));
            header.add(context.getString(R.string.txt_description));
            header.add("N/S");
            header.add(context.getString(R.string.txt_firmware));
            header.add(context.getString(R.string.txt_adjustment));
            header.add(context.getString(R.string.txt_currentvalue));
            header.add(context.getString(R.string.txt_mediumvalue));
        } else {
            header.add(context.getString(R.string.txt_alias));
            header.add(context.getString(R.string.txt_description));
            header.add("N/S");
            header.add(context.getString(R.string.txt_firmware));
            header.add(context.getString(R.string.txt_adjustment));
            header.add(context.getString(R.string.txt_currentvalue));
        }
        data.add(header);

        // Body
        for (Sonda sonda: status.getSondas()) {
            if (aliasList.contains(sonda.getAlias())) {
                List<String> row = new ArrayList<String>();

                row.add(sonda.getAlias());
                row.add(sonda.getDescripcion());
                row.add("" + sonda.getNumSerie());
                row.add(sonda.getFirmware());
                // A slope of exactly 0 gives an empty cell. Otherwise slope and offset are joined;
                // for example, slope 1.0002 and offset -0.25 give "1.00020/-0.25000".
                if (sonda.getTemSlope() != 0f) {
                    row.add(calibrationFormat.format(sonda.getTemSlope())+"/"+calibrationFormat.format(sonda.getTemOffset()));
                } else {
                    row.add("");
                }
                // An invalid reading still adds an empty cell, so later columns stay under their
                // headers.
                if (sonda.isTempValida()) {
                    row.add(tempFormat.format(sonda.getTemperatura()));
                } else {
                    row.add("");
                }
                if (status.getModelo() == TermotelStatus.Modelo.TermotelS) {
                    if (sonda.isTempMedValida()) {
                        row.add(tempFormat.format(sonda.getTemperaturaMedia()));
                    } else {
                        row.add("");
                    }
                }


                data.add(row);
            }
        }
        return data;
    }

    public HashMap<String, String> getFormData1() {
        HashMap<String, String> data= new LinkedHashMap<>();

        data.put(context.getString(R.string.txt_brand),"Conexta+");
        data.put(context.getString(R.string.txt_model),status.getModeloString());
        data.put(context.getString(R.string.txt_serialnumber),""+status.getNumSerieOficial());
        // getFirmware() must not return null here, because getVersion() is called on its result
        // directly.
        data.put(context.getString(R.string.txt_firmware),status.getFirmware().getVersion());

        data.put(context.getString(R.string.txt_identification_location),status.getMatricula());


        return data;
    }

    public HashMap<String, String> getFormData2() {
        HashMap<String, String> data= new LinkedHashMap<>();

        data.put(context.getString(R.string.txt_certificate),status.isCertificado()?context.getString(R.string.txt_yes):context.getString(R.string.txt_no));
        String statusCert = "";
        // The report date is converted from local time to UTC before it is compared with the
        // expiry. The status stays empty unless the device is certified and that moment is no
        // later than the expiry; an equal time counts as valid.
        if (status.isCertificado() && DateHelper.instance().dateLocalToUTC(date).getTime() <= status.getFechaExpiracion().getTime()) {
            statusCert = context.getString(R.string.txt_cert_valid);
        }

        data.put(context.getString(R.string.txt_status),statusCert);

        data.put(context.getString(R.string.txt_operation_date),DateHelper.instance().toClasicDateStr(status.getFechaCertificacion()));
        // Only motive code 0 has a label, and any other code shows an empty value.
        data.put(context.getString(R.string.txt_reason_certification),status.getMotivoCertificacion()==0?"Módulo D":"");
        data.put(context.getString(R.string.txt_registration_number_metrological_center),status.getIdCentroCertificador());
        // The validity start reuses the certification date, so it always equals the operation date
        // row.
        data.put(context.getString(R.string.txt_certificate_validity_from),DateHelper.instance().toClasicDateStr(status.getFechaCertificacion()));
        data.put(context.getString(R.string.txt_validity_to), DateHelper.instance().toClasicDateStr(status.getFechaExpiracion()));

        return data;
    }
}
