package com.qualario.lib.agstermlib.connection;

import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Lets one holder at a time use the communication channel; the fair semaphore hands it out in
 * request order.
 */
public class ChannelManager {

    private static final int MAX_AVAILABLE = 1;
    private final Semaphore available = new Semaphore( MAX_AVAILABLE, true );
    private Date adquiredDate = new Date(0);
    private double timeout = 5;

    /**
     * Adquiere el canal de comunicaciones, si no se obtiene en el tiempo de espera devuelve false
     * @return si es correcta la adquisición del canal
     */
    public boolean adquireChannel() {
        boolean result = false;
        try {
            // Acquire a permit.
            LogHelper.d("Channel: Esperando");

            // Waits at most 2 seconds, without the monitor that releaseChannel takes.
            result = available.tryAcquire(2, TimeUnit.SECONDS);

            if (result) {
                adquiredDate = new Date();
            }

            LogHelper.d("Channel: Adquirido = " + result);
        } catch ( InterruptedException e ) {
            // On interrupt the result stays false and the interrupt flag is not restored.
            LogHelper.d("Channel: Esperando timeout");
        }

        return result;
    }

    /**
     * Libera el canal de comunicaciones
     */
    public void releaseChannel() {
        // Return a permit.
        synchronized (available) {
            // Nothing checks that the caller holds the channel, so an extra release lets two
            // holders in at once.
            available.release();
            LogHelper.d("Channel: Liberado");
        }
    }

    /**
     * Determina los segundos transcurridos entre la fecha1 y la fecha 0
     * @param date0
     * @param date1
     * @return
     */
    @SuppressWarnings("UnusedDeclaration")
    private double secondDiff(Date date0, Date date1) {
        // Returns date0 minus date1 in seconds; for example 1500 ms gives 1.5.
        Calendar cal0 = Calendar.getInstance();
        Calendar cal1 = Calendar.getInstance();
        cal0.setTime(date0);
        cal1.setTime(date1);

        long diff = cal0.getTimeInMillis() - cal1.getTimeInMillis();

        return  diff / 1000.0d;
    }
}
