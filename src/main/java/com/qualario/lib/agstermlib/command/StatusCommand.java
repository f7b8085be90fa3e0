package com.qualario.lib.agstermlib.command;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermlib.util.GenericRunnable;

/**
 * Reads the Termotel state; with complete false it reads only the status, otherwise configuration
 * and incidences too.
 */
public abstract class StatusCommand extends BaseCommand {

    /**
     * Starts at -1 until a subclass sets it.
     */
    protected int notifStatus = -1;
    protected TermotelStatus termotelStatus;
    /**
     * Defaults to the full download when the one-argument constructor is used.
     */
    protected boolean complete = true;
    protected GenericRunnable<TermotelStatus> onUpdatedRunnable = null;


    /**
     * Crea un nuevo StatusCommand
     *
     * @param termotelConnection
     */
    public StatusCommand(TermotelConnection termotelConnection) {
        super(termotelConnection);
        this.termotelStatus = new TermotelStatus();
    }

    public StatusCommand(TermotelConnection termotelConnection, boolean compelete) {
        super(termotelConnection);
        this.termotelStatus = new TermotelStatus();
        this.complete = compelete;
    }

    //region getters and setters

    /**
     * Devuelve la funcion que se ejecutará cuando se actualice el estado del termotel
     *
     * @return
     */
    public GenericRunnable<TermotelStatus> getOnUpdatedRunnable() {
        return this.onUpdatedRunnable;
    }

    /**
     * Establece la función que se ejecutará cuando se actualice el estado del termotel
     *
     * @param onUpdatedRunnable
     */
    public void setOnUpdatedRunnable(GenericRunnable<TermotelStatus> onUpdatedRunnable) {
        this.onUpdatedRunnable = onUpdatedRunnable;
    }

    /**
     * Obtiene el resultado del comando de estado
     *
     * @return
     */
    public TermotelStatus getTermotelStatus() {
        return this.termotelStatus;
    }


    //endregion

    @Override
    public void onConnected() {
        //nothing to do
    }

    /**
     * Finaliza el comando satisfactoriamente
     */
    protected void finalizeOk() {
        // The notification flag is cleared on both success and error, so a finished status never
        // stays marked as a notification.
        this.termotelStatus.setNotification(false);
        this.termotelConnection.removeListener(this);
        if (this.onOkRunnable != null) this.onOkRunnable.run();
    }


    /**
     * Finaliza el comando con el error indicado
     *
     * @param errorCode
     */
    protected void finalizeError(int errorCode) {
        // Cleared even on failure, so the error path leaves the flag the same as the success path.
        this.termotelStatus.setNotification(false);

        this.termotelConnection.removeListener(this);
        if (this.onErrorRunnable != null) this.onErrorRunnable.run(errorCode);
    }
}
