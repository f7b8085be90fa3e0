/*
 * Builds a portrait PDF with the temperature of selected probes. The constructor keeps the
 * caller's alias list, or an empty one for null. setData supplies the device status and whether
 * averages replace current readings. make() requires a status, draws a device info form once on
 * the first page, then paginates a three-column probe table with pages numbered from 1, and closes
 * the PDF.
 */
package com.qualario.lib.agstermotelcontrol.report;

import android.content.Context;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.lib.agstermlib.model.Sonda;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermotelcontrol.report.base.BaseReport;
import com.qualario.lib.agstermotelcontrol.report.base.ReportForm;
import com.qualario.lib.agstermotelcontrol.report.base.ReportTable;
import com.pdfjet.Letter;
import com.pdfjet.Page;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class SimpleStatusReport extends BaseReport {
    private final DecimalFormat tempFormat = new DecimalFormat("00.00 ºC");
    private final DecimalFormat calibrationFormat = new DecimalFormat("0.00000");

    // Datos de entrada
    private TermotelStatus status = null;
    /**
     * Decides both which probes appear and their row order. Aliases with no matching probe in the
     * status are skipped.
     */
    private List<String> aliasList = new ArrayList<>();
    private boolean mediumValues = false;

    public SimpleStatusReport(Context mContext, File output, List<String> aliasList) throws Exception {
        super(mContext, output);

        title="Informe de Estado Actual";

        if (aliasList != null)
            this.aliasList=aliasList;
    }

    public void setData(TermotelStatus termotelStatus, boolean showMediumValue) {
        status = termotelStatus;
        mediumValues = showMediumValue;
    }



    @Override
    public void make() throws Exception {
        // Checked before super.make(), so a missing status fails before any base report setup.
        if (status == null) {
            throw new Exception("No data");
        }

        // The subtitle is the moment the report is generated, not the time of any reading.
        subtitle=DateHelper.instance().toClasicDateHourStr(new Date());
        super.make();

        Page page = new Page(pdf, Letter.PORTRAIT);

        float startingPoint = 150;

        // Info del dispositivo
        ReportForm reportForm1 = new ReportForm(pdf);
        reportForm1.setLocation(margin,startingPoint);
        reportForm1.setFormData(getFormData1());
        // The form is drawn only on the first page, and later pages hold just the table.
        reportForm1.drawOn(page);

        // Table with raw data
        startingPoint += 100;
        ReportTable table1 = new ReportTable(pdf);
        table1.setLocation(margin, startingPoint);
        table1.setTableData(getData());
        table1.getHeaderFont().setSize(8);
        table1.getDataFont().setSize(8);
        // Widths for the Alias, S/N and Temperatura columns, in header order.
        int[] cellWidth={30,60,60};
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

            page = new Page(pdf, Letter.PORTRAIT);
            pageCounter++;
        }

        pdf.close();
    }

    private List<List<String>> getData() {
        List<List<String>> data = new LinkedList<List<String>>();

        // Header
        List<String> header = new LinkedList<String>();
        if (status.getModelo() == TermotelStatus.Modelo.TermotelS) {
            header.addAll(Arrays.asList("Alias", "S/N", "Temperatura"));
        } else {
            header.addAll(Arrays.asList("Alias", "S/N", "Temperatura"));
        }
        data.add(header);

        // Body
        for (String aliasProbe : aliasList) {
            // The lookup is by alias, so rows follow aliasList order rather than the order of the
            // probes in the status.
            Sonda currentSonda = status.getSonda(aliasProbe);

            if (currentSonda != null) {
                List<String> row = new ArrayList<>();

                row.add(currentSonda.getAlias());
                row.add(currentSonda.getNumSerieOficial());

                // Invalid readings show an empty cell; mediumValues chooses average over current
                // temperature, each with its own validity.
                if (!mediumValues ? currentSonda.isTempValida() : currentSonda.isTempMedValida()) {
                    // The pattern pads to two integer digits, so for example 5.3 is printed as
                    // "05.30 ºC".
                    row.add(tempFormat.format(!mediumValues ? currentSonda.getTemperatura() : currentSonda.getTemperaturaMedia()));
                } else {
                    row.add("");
                }

                data.add(row);
            }
        }
        return data;
    }

    public HashMap<String, String> getFormData1() {
        HashMap<String, String> data= new LinkedHashMap<>();

        // The brand is fixed text, and the other values come from the status.
        data.put("Marca","Conexta+");
        data.put("Modelo",status.getModeloString());
        data.put("Nº Serie",""+status.getNumSerieOficial());
        data.put("Matrícula / Ubicación",status.getMatricula());

        return data;
    }
}
