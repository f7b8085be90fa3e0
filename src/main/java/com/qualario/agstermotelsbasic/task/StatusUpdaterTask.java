/*
 * Runs a given task on a background thread every 30 seconds, skipping runs while paused. Each
 * execute call first interrupts the previous loop thread, so only the newest loop is meant to keep
 * running.
 */
package com.qualario.agstermotelsbasic.task;

import android.support.annotation.NonNull;

import com.qualario.agscontrols.util.LogHelper;

import java.util.concurrent.Executor;

public class StatusUpdaterTask implements Executor {

    private Thread thread = null;
    private boolean paused = false;

    @Override
    public void execute(@NonNull final Runnable runnable) {
        // Interrupts any earlier loop before the reference is replaced, so repeated execute calls
        // do not stack loops.
        cancel();

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        LogHelper.d("Esperando");
                        // The sleep comes before the run, so the task first fires 30 seconds after
                        // execute.
                        Thread.sleep(30000);

                        //ejecuta la actualización solo si no está pausado
                        if (!paused) {
                            runnable.run();
                        }
                    }
                } catch (InterruptedException ex) {
                    //si se interrumpe el thread se termina el bucle
                    ex.printStackTrace();
                } catch (Exception ex) {
                    // Any exception from the task ends the loop; only a new execute starts
                    // another.
                    LogHelper.e(ex.getMessage(), ex);
                }

            }
        });
        thread.start();
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    public void cancel() {
        try {
            if (thread != null) {
                thread.interrupt();
            }
        } catch (Exception ex) {
            //ignorar
        }
    }
}
