/*
 * Downloads temperature records over a date range as one request per calendar day, sent strictly
 * one after another. exec queues the daily requests and sends the first. Each non-empty response
 * is merged into the inherited descargaTemperaturas. An empty response marks the end of the
 * current day and triggers the next request or, with the queue drained, finalizeOk. Timeouts,
 * disconnects and connection errors are ignored, which leaves the command unfinished.
 */
package com.qualario.lib.agstermlib.protocol.term.command;

import com.qualario.lib.agstermlib.command.DownloadTemperaturesCommand;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionDescargaTemperaturas;
import com.qualario.lib.agstermlib.protocol.term.peticion.TramaTermPeticion;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaDescargaTemperaturas;
import com.qualario.lib.agstermlib.util.GenericRunnable;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Date;

public class TermDownloadTemperaturesComannd extends DownloadTemperaturesCommand {

    protected ArrayDeque<TramaTermPeticion> requests = new ArrayDeque<>();

    public TermDownloadTemperaturesComannd(TermotelConnection termotelConnection, Date start, Date end) {
        super(termotelConnection, start, end);
    }

    @Override
    public void exec(Runnable onOkRunnable, GenericRunnable<Integer> onErrorRunnable) {
        super.exec(onOkRunnable, onErrorRunnable);

        LogHelper.d("start = " + start + " end = " + end);

        // Days are split at midnight: a start at 15:00 with an end at 08:00 two days later gives
        // three requests, the middle one 00:00 to 23:59. A start and end on one day give a single
        // request.
        Date lastDate = start;
        while (getDay(lastDate) < getDay(end)) {
            Date date0 = (Date) lastDate.clone();
            Date date1 = (Date) lastDate.clone();
            setHour(date1, 23, 59, 0);
            LogHelper.d("request.add " + date0 + " " + date1);
            requests.add(new PeticionDescargaTemperaturas(termotelConnection.getNumSerie(), date0, date1));

            // Cloning first keeps the start Date passed in unchanged, since lastDate refers to it
            // on the first pass.
            lastDate = (Date) lastDate.clone();
            setHour(lastDate, 0, 0, 0);
            addDay(lastDate);
        }
        LogHelper.d("request.add " + lastDate + " " + end);
        requests.add(new PeticionDescargaTemperaturas(termotelConnection.getNumSerie(), lastDate, end));

        // Only the first request is sent here; each later one goes out after the previous day's
        // empty answer.
        sendRequest();
    }

    /**
     * Polls and sends the next request; false tells the caller the whole range has been answered.
     */
    private synchronized boolean sendRequest() {
        boolean sent;

        if (requests.isEmpty()) {
            sent = false;
        } else {
            TramaTermPeticion trama = requests.poll();
            termotelConnection.send(trama);
            sent = true;
        }

        return sent;
    }

    @Override
    public void onRespuestaRecibida(Trama respuesta) {
        if (respuesta instanceof RespuestaDescargaTemperaturas) {
            RespuestaDescargaTemperaturas r = (RespuestaDescargaTemperaturas) respuesta;
            LogHelper.d("onRespuestaRecibida getDescargasTemperaturas() = " + r.getDescargasTemperaturas().getFechas().size());

            // Non-empty answers only add data; the same request stays current until its empty
            // answer arrives.
            if (!r.getDescargasTemperaturas().esVacia()) {
                descargaTemperaturas.anadirDescargaTemperatura(r.getDescargasTemperaturas());
            } else {
                if (!sendRequest()) {
                    finalizeOk();
                }
            }
        }
    }

    @Override
    public void onPeticionTimeout(Trama peticion) {

    }

    @Override
    public void onDisconnected(TermotelConnection connection) {

    }

    @Override
    public void onConnectingError(TermotelConnection connection) {

    }

    /**
     * Year times 1000 plus day of year gives an ordered day key that compares correctly across
     * year boundaries.
     */
    private int getDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Changes the given Date in place in the default time zone and clears the milliseconds.
     */
    private void setHour(Date date, int hour, int minutes, int seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);
        calendar.set(Calendar.MILLISECOND, 0);
        date.setTime(calendar.getTimeInMillis());
    }

    /**
     * Calendar handles month and year rollover when moving to the next day.
     */
    private void addDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        date.setTime(calendar.getTimeInMillis());
    }

}
