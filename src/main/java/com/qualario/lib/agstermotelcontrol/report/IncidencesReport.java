/*
 * Builds a landscape PDF that lists device incidences between two dates. setData must be called
 * before make(). make() fails with "No data" if the status or the incidence list is null. It
 * builds one table from getData() and then loops, filling one page per pass with the base page
 * decoration, the location and date form, and the next part of the table, until the table has no
 * more data. The PDF is closed at the end.
 */
package com.qualario.lib.agstermotelcontrol.report;

import android.content.Context;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.lib.agstermlib.model.Incidencia;
import com.qualario.lib.agstermlib.model.TermotelStatus;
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

public class IncidencesReport extends BaseReport {
    private final DecimalFormat decimalFormat = new DecimalFormat("00.00");


    // Datos de entrada
    private Date startDate;
    private Date endDate;
    private TermotelStatus status = null;
    /**
     * Null until setData is called. make() rejects a null list, while an empty list gives a table
     * with only the header row.
     */
    List<Incidencia> incidences = null;

    public IncidencesReport(Context mContext, File output) throws Exception {
        super(mContext, output);

        title="Informe de Incidencias";
        subtitle="";
    }

    public void setData(Date startDate, Date endDate, TermotelStatus termotelStatus, List<Incidencia> incidences) {
        this.startDate = startDate;
        this.endDate = endDate;
        status = termotelStatus;
        this.incidences = incidences;
    }



    @Override
    public void make() throws Exception {
        super.make();

        // This check runs after super.make(), so the base report setup has already run when it
        // throws.
        if (status == null || incidences == null) {
            throw new Exception("No data");
        }

        Page page = new Page(pdf, Letter.LANDSCAPE );

        // Table with raw data
        float startingPoint = 210;
        ReportTable table1;
        table1 = new ReportTable(pdf);
        table1.setLocation(margin, startingPoint);
        table1.setTableData(getData());
        table1.getNumberOfPages(page);



        int pageCounter=1;
        // Each pass fills one page, and pageCounter supplies its printed number, starting at 1.
        while (true) {
            make(page);

            // Unlike the table, the form is rebuilt and drawn inside the loop, so every page
            // repeats the location and date range at y 130, above the table that starts at y 210.
            ReportForm reportForm1 = new ReportForm(pdf);
            reportForm1.setLocation(margin,130);
            reportForm1.setFormData(getFormData1());
            reportForm1.autoAdjustColumnWidths();
            reportForm1.drawOn(page);

            table1.drawOn(page);

            setNumber(page, ""+pageCounter);

            if (!table1.hasMoreData()) {
                table1.resetRenderedPagesCount();
                break;
            }

            page = new Page(pdf, Letter.LANDSCAPE );
            pageCounter++;
        }

        pdf.close();
    }

    private List<List<String>> getData() {
        List<List<String>> data = new ArrayList<List<String>>();

        // Header
        List<String> header = new ArrayList<String>();
        header.add("Fecha/Hora");
        header.add("Incidencia");
        header.add("Descripción");
        data.add(header);

        // Body
        for (Incidencia incidence: incidences) {
            List<String> row = new ArrayList<String>();

            // Incidence dates pass through dateUTCToLocal before formatting, whereas the Desde and
            // Hasta dates in the form are formatted as given.
            row.add(DateHelper.instance().toClasicDateHourStr(DateHelper.instance().dateUTCToLocal(incidence.getFecha())));
            row.add(incidence.getDescripcionTipo());
            row.add(incidence.getDescripcion());

            data.add(row);
        }

        return data;
    }

    private HashMap<String, String> getFormData1() {
        // LinkedHashMap keeps insertion order, so the form lists the location, the start and the
        // end in that order.
        HashMap<String, String> data= new LinkedHashMap<>();

        data.put("Identificación Ubicación", status.getMatricula() );
        data.put("Desde", DateHelper.instance().toClasicDateHourStr(startDate));
        data.put("Hasta", DateHelper.instance().toClasicDateHourStr(endDate));
        return data;
    }

}
