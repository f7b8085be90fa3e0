package com.qualario.lib.agstermotelcontrol.connection;

import com.qualario.lib.agstermlib.command.DownloadTemperaturesCommand;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.LecturaTemperatura;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.util.GenericRunnable;

import java.util.Calendar;
import java.util.Date;

/**
 * Temperature download that calls the inherited exec and then, on a new thread, fills
 * descargaTemperaturas with generated readings for two probes, waits three seconds and runs
 * onCompleted. Device callbacks are empty, and the requested date range is passed to the
 * superclass but not used for the generated readings.
 */
public class FakeDownloadTemperaturesCommand extends DownloadTemperaturesCommand {
    public FakeDownloadTemperaturesCommand(TermotelConnection connection, Date initialDate, Date finalDate) {
        super(connection, initialDate, finalDate);
    }

    private void init() {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        // Calendar.HOUR is the 12-hour field, so the series starts at 7 o'clock in the current
        // half of today: 07:00 in the morning or 19:00 in the afternoon.
        calendar.set(Calendar.HOUR, 7);

        double t1 = 21.06, t2 = 21.15;
        // 60 steps of 5 minutes give 120 readings from 07:00 to 11:55; probe 1 rises from 21.06 by
        // 0.11 per step to about 27.55, and probe 2 from 21.15 to about 27.64.
        for (int i = 0; i < 60; i++) {
            LecturaTemperatura l1 = new LecturaTemperatura("1", 1, calendar.getTime(), t1, t1, true);
            descargaTemperaturas.anadirLectura(l1);
            LecturaTemperatura l2 = new LecturaTemperatura("2", 2, calendar.getTime(), t2, t2, true);
            descargaTemperaturas.anadirLectura(l2);
            calendar.add(Calendar.MINUTE, 5);
            t1 += 0.11;
            t2 += 0.11;
        }
    }

    @Override
    public void exec(Runnable onCompleted, GenericRunnable<Integer> onError) {
        super.exec(onCompleted, onError);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // init runs again on every exec, so a second call adds another 120 readings.
                init();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // onCompleted runs on this worker thread, not on the thread that called exec.
                if (onCompleted != null) onCompleted.run();
            }
        }).start();
    }

    @Override
    public void onRespuestaRecibida(Trama respuesta) {

    }

    @Override
    public void onConnectingError(TermotelConnection connection) {

    }

    @Override
    public void onDisconnected(TermotelConnection connection) {

    }

    @Override
    public void onPeticionTimeout(Trama peticion) {

    }
}
