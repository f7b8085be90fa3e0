/*
 * Builds an A4 portrait PDF of historical temperature readings, with one column per chosen probe
 * and one row per reading time that passes a minute filter. setFilter and setData must be called
 * before make(). setData keeps the download and builds the subtitle from the location and date
 * range. make() renders one cell table, and while it has more data it places the next part beside
 * the previous one when it fits horizontally, or else starts a new numbered page.
 */
package com.qualario.lib.agstermotelcontrol.report;

import android.content.Context;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.lib.agstermlib.model.DescargaTemperaturas;
import com.qualario.lib.agstermlib.model.LecturaTemperatura;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermotelcontrol.report.base.BaseReport;
import com.qualario.lib.agstermotelcontrol.report.base.ReportCellTable;
import com.pdfjet.A4;
import com.pdfjet.Cell;
import com.pdfjet.Page;
import com.pdfjet.Point;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TempDetailReport extends BaseReport {
    private final static float BODY_REPORT_MARGIN = 50f;
    private final static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("00.00");

    // Datos de entrada
    private DescargaTemperaturas descarga = null;
    /**
     * Minute step for the rows. It must not be zero, because checkFilter takes the minute modulo
     * this value.
     */
    private int filter = 5;
    /**
     * setFilter stores the given list as is, so it must not be null when make() runs. It sets both
     * the header columns and the cells of every row.
     */
    private List<String> aliasList = new ArrayList<>();
    /**
     * When true, cells show each reading's average instead of its current temperature.
     */
    private boolean mediumValues = false;


    public TempDetailReport(Context mContext, File output) throws Exception {
        super(mContext, output);

        title="Informe Detallado de Temperaturas";
    }

    public void setFilter(int filterInMinutes, List<String> aliasList) {
        this.filter = filterInMinutes;
        this.aliasList = aliasList;
    }

    public void setMediumValues(boolean mediumValues) {
        this.mediumValues = mediumValues;
    }

    public void setData(Date dateStart, Date dateEnd, TermotelStatus termotelStatus, DescargaTemperaturas dataDownload) {
        descarga = dataDownload;

        subtitle="Identificación: "+termotelStatus.getMatricula()+". "+
                DateHelper.instance().toClasicDateHourStr(dateStart)+" - "+DateHelper.instance().toClasicDateHourStr(dateEnd);
    }

    @Override
    public void make() throws Exception {
        super.make();

        Page page = new Page(pdf, A4.PORTRAIT);

        Point position = null;
        position = printProbesHistoric(position, page);


        pdf.close();
    }

 private Point printProbesHistoric(Point initPosition, Page page) throws Exception {
        final float borderMargin = 50;
        ReportCellTable reportTable;
        Point lastDraw = null;
        float initPositionX = borderMargin;
        float initPositionY = 120;
        float marginBetweenTables = 20;
        // Tracks the horizontal space already used on the current page, starting at the left
        // margin.
        float currentPageWidth = initPositionX;


        reportTable = new ReportCellTable(pdf);
        reportTable.setLocation(initPositionX, initPositionY);
        reportTable.setTableData(getTemperatureTable());
        reportTable.getDataFont().setSize(7);
        reportTable.getHeaderFont().setSize(7);

        float pageWidth = page.getWidth();


        reportTable.getNumberOfPages(page);

        int pageCounter=1;
        while (true) {
            make(page);
            lastDraw = reportTable.drawOn(page);

            setNumber(page, ""+pageCounter);

            // Si se muestran todos los datos salimos
            if (!reportTable.hasMoreData()) {
                reportTable.resetRenderedPagesCount();
                break;
            }

            // Calculate the current page width used
            currentPageWidth += reportTable.getWidth();

            // If there is enough space, draw another table next the previous one
            if (currentPageWidth + marginBetweenTables + reportTable.getWidth() + borderMargin < pageWidth) {
                currentPageWidth += marginBetweenTables;
                // The next x is the point returned by drawOn plus the table width and the gap,
                // while y stays at 120 so blocks align at the top.
                initPositionX = lastDraw.getX() + reportTable.getWidth() + marginBetweenTables;
                reportTable.setLocation(initPositionX, initPositionY);
            } else {
                // No more space, another page
                page = new Page(pdf, A4.PORTRAIT);

                // Resetting to the left margin restarts the width check for the new page.
                initPositionX = borderMargin;
                initPositionY = 120;
                currentPageWidth = borderMargin;
                reportTable.setLocation(initPositionX, initPositionY);

                pageCounter++;
            }

        }

        return lastDraw;
    }

    private List<List<Cell>> getTemperatureTable() {
        List<List<Cell>> data = new ArrayList<>();

        // Create header
        List<Cell> temperatureTableHeader = new ArrayList<>();
        temperatureTableHeader.add(new Cell(headerFont, "Fecha/Hora"));
        // The header follows aliasList order, and createRowOfData walks the same list, so every
        // row lines up with the header.
        for (String aliasProbe : aliasList) {
            temperatureTableHeader.add(new Cell(headerFont, "T-" + aliasProbe));
        }
        data.add(temperatureTableHeader);

        // Create rows of data
        List<List<Cell>> rowsData = getAllRowsData();
        data.addAll(rowsData);

        return data;
    }

    private List<List<Cell>> getAllRowsData() {
        List<List<Cell>> rowsOfData = new ArrayList<>();

        for (Date currentDate : descarga.getFechas()) {
            if (checkFilter(currentDate) ){
                // Readings for this instant, keyed by probe alias. A probe with no reading gets an
                // empty cell.
                Map<String, LecturaTemperatura> matchDates = descarga.getLectura(currentDate);

                List<Cell> rowData = createRowOfData(currentDate, matchDates);
                rowsOfData.add(rowData);
            }
        }

        return rowsOfData;
    }

    private List<Cell> createRowOfData(Date currentDate, Map<String, LecturaTemperatura> sondasLecturas) {
        List<Cell> rowData = new ArrayList<>();

        String date = DateHelper.instance().toClasicDateHourStr(DateHelper.instance().dateUTCToLocal(currentDate));
        rowData.add(new Cell(headerFont, date));

        for (String aliasProbe : aliasList) {
            LecturaTemperatura sondaLectura = sondasLecturas.get(aliasProbe);

            String probeValue = "";
            if (sondaLectura != null) {
                // We have a probe historical data validating an instant
                double value = !mediumValues ? sondaLectura.getTemperatura() : sondaLectura.getTemperaturaMedia();
                // For example, 7.5 becomes "07.50 ºC".
                probeValue = DECIMAL_FORMAT.format(value) + " ºC";
            }

            Cell cell = new Cell(headerFont, probeValue);
            rowData.add(cell);
        }

        return rowData;
    }

    private boolean checkFilter(Date date) {
        int actualMinute = DateHelper.instance().getMinute(date);
        // With the default of 5, readings at minute 10 or 55 are kept and one at minute 12 is
        // dropped.
        return ((actualMinute % filter) == 0);
    }
}
