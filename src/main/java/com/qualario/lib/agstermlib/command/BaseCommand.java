package com.qualario.lib.agstermlib.command;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.connection.TermotelConnectionListener;
import com.qualario.lib.agstermlib.util.GenericRunnable;

/**
 * Clase base de la que heredan todos los comandos
 */
public abstract class BaseCommand implements TermotelConnectionListener {

    /**
     * Common state for every command: the connection it listens on plus the success and error
     * callbacks of the current run.
     */
    protected TermotelConnection termotelConnection;
    protected Runnable onOkRunnable;
    protected GenericRunnable<Integer> onErrorRunnable;

    public BaseCommand(TermotelConnection termotelConnection) {
        this.termotelConnection = termotelConnection;
    }

    /**
     * Ejecuta el comando registrando los listeners necesarios en la conexión.
     * @param onOkRunnable
     * @param onErrorRunnable
     */
    public void exec(Runnable onOkRunnable, GenericRunnable<Integer> onErrorRunnable) {
        // Callbacks are overwritten on every run, so a new run replaces the callbacks of one still
        // pending.
        this.onOkRunnable = onOkRunnable;
        this.onErrorRunnable = onErrorRunnable;

        // Removing before adding keeps one registration even when the same command is run again
        // before it finishes.
        termotelConnection.removeListener(this);
        termotelConnection.addListener(this);
    }

}
