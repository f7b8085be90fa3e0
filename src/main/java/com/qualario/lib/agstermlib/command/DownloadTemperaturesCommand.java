package com.qualario.lib.agstermlib.command;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.DescargaTemperaturas;
import com.qualario.lib.agstermlib.util.GenericRunnable;

import java.util.Date;

/**
 * Temperature download for the minutes between start and end; the result object is replaced on
 * each run.
 */
public abstract class DownloadTemperaturesCommand extends BaseCommand {

    protected Date start, end;
    protected DescargaTemperaturas descargaTemperaturas;

    /**
     * Crea un nuevo DownloadCommand para el cual se realizará la descarga de temperaturas
     * @param termotelConnection connexión de la que se realiza la descarga
     * @param start minuto desde el cual se reciben las temperaturas
     * @param end minuto hasta el cual se reciben las temperaturas
     */
    public DownloadTemperaturesCommand(TermotelConnection termotelConnection,
                                       Date start, Date end) {
        super(termotelConnection);
        this.descargaTemperaturas = new DescargaTemperaturas();
        this.start = start;
        this.end = end;
    }

    //region getters and setters

    /**
     * Obtiene el resultado del comando
     * @return
     */
    public DescargaTemperaturas getDescargaTemperaturas() {
        return this.descargaTemperaturas;
    }

    //endregion

    @Override
    public void exec(Runnable onOkRunnable, GenericRunnable<Integer> onErrorRunnable) {
        super.exec(onOkRunnable, onErrorRunnable);
        // A fresh result object per run; a reference taken before exec still points to the old
        // data.
        this.descargaTemperaturas = new DescargaTemperaturas();
    }

    protected void finalizeOk() {
        this.termotelConnection.removeListener(this);
        if (this.onOkRunnable != null) this.onOkRunnable.run();
    }

    /**
     * Same order as the success path: stop listening first, then report the error code.
     */
    protected void finalizeError(int errorCode) {
        this.termotelConnection.removeListener(this);

        if (this.onErrorRunnable != null) this.onErrorRunnable.run(errorCode);
    }

    @Override
    public void onConnected() {
        //nothing to do
    }

}
