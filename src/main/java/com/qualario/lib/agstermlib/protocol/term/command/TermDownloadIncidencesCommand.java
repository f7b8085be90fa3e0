/*
 * Downloads incidents of one type over a date range by splitting the range into one request per
 * calendar day and sending those requests one at a time. The constructor queues the requests and
 * counts how many empty responses will end them, and exec sends the first. Each non-empty response
 * adds its incidents. Each empty one lowers the count, releases the next day's request once a
 * day's answers are complete, and finishes the command when the queue is empty and the count is
 * zero. Timeouts and disconnects are ignored, so the command then neither finishes nor reports an
 * error.
 */
package com.qualario.lib.agstermlib.protocol.term.command;

import com.qualario.lib.agstermlib.command.DownloadIncidencesCommand;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.term.IncidenciaTerm;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionDescargaIncidencias;
import com.qualario.lib.agstermlib.protocol.term.peticion.TramaTermPeticion;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaDescargaIncidencias;
import com.qualario.lib.agstermlib.util.GenericRunnable;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Date;

public class TermDownloadIncidencesCommand extends DownloadIncidencesCommand {

    /**
     * Empty responses still expected: one per day for a single type, NUM_TIPOS per day for the
     * generic type.
     */
    private int numResponses = 0;
    protected ArrayDeque<TramaTermPeticion> requests = new ArrayDeque<>();

    public TermDownloadIncidencesCommand(TermotelConnection termotelConnection, int type, Date start, Date end) {
        super(termotelConnection, type, start, end);

        LogHelper.d("start = " + start + " end = " + end);

        numResponses = 0;
        Date lastDate = start;
        // Days are split at midnight: a start at 15:00 with an end at 08:00 two days later queues
        // 15:00 to 23:59, 00:00 to 23:59 and 00:00 to 08:00. A start on the end's day, or later,
        // queues only start to end.
        while (getDay(lastDate) < getDay(end)) {
            Date date0 = (Date) lastDate.clone();
            Date date1 = (Date) lastDate.clone();
            setHour(date1, 23, 59, 0);
            LogHelper.d("request.add " + date0 + " " + date1);
            requests.add(new PeticionDescargaIncidencias(termotelConnection.getNumSerie(), type, date0, date1));

            // Cloning before setHour and addDay keeps the caller's start Date unmodified, since
            // lastDate still refers to it on the first pass.
            lastDate = (Date) lastDate.clone();
            setHour(lastDate, 0, 0, 0);
            addDay(lastDate);

            // For the generic type each day adds NUM_TIPOS expected empty responses, so three
            // generic days give 42.
            if (type == IncidenciaTerm.TIPO_GENERICO) {
                numResponses += IncidenciaTerm.NUM_TIPOS;
            } else {
                numResponses++;
            }
        }
        LogHelper.d("request.add " + lastDate + " " + end);
        requests.add(new PeticionDescargaIncidencias(termotelConnection.getNumSerie(), type, lastDate, end));
        if (type == IncidenciaTerm.TIPO_GENERICO) {
            numResponses += IncidenciaTerm.NUM_TIPOS;
        } else {
            numResponses++;
        }
    }

    @Override
    public void exec(Runnable onOkRunnable, GenericRunnable<Integer> onErrorRunnable) {
        super.exec(onOkRunnable, onErrorRunnable);

        sendRequest();
    }

    /**
     * Polls and sends the next queued request; returning false when none is left lets the response
     * handler decide whether to finish.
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
        if (respuesta instanceof RespuestaDescargaIncidencias) {
            RespuestaDescargaIncidencias r = (RespuestaDescargaIncidencias) respuesta;

            // A non-empty response carries data and does not count toward ending a request; the
            // list is locked while it is appended to.
            if (!r.getIncidencias().isEmpty()) {
                synchronized (incidencias) {
                    incidencias.addAll(r.getIncidencias());
                }
            } else {
                numResponses--;

                if (type == IncidenciaTerm.TIPO_GENERICO) {
                    // For the generic type the next day is requested only when the count falls to
                    // a multiple of NUM_TIPOS: from 42, the fourteenth empty answer leaves 28 and
                    // sends day two.
                    if (numResponses % IncidenciaTerm.NUM_TIPOS == 0) {
                        // finalizeOk needs both an empty queue and a zero count, so every empty
                        // answer of the last day has to arrive.
                        if (!sendRequest() && numResponses == 0) {
                            finalizeOk();
                        }
                    }
                } else {
                    if (!sendRequest() && numResponses == 0) {
                        finalizeOk();
                    }
                }
            }

            LogHelper.d("onRespuestaRecibida getIncidencias = " + numResponses + " " + r.getIncidencias().size());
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
     * Year times 1000 plus day of year orders days correctly across years, since a day of year
     * never reaches 1000.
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
