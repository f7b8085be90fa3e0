/*
 * Connection base for devices using the 40 protocol. Responses parsed by a Trama40RespuestaBuffer
 * are reported back here and broadcast to every registered listener. Outgoing requests are not
 * written directly but queued in a FrameQueue, whose request timeouts are also broadcast to
 * listeners. The class also builds the T40 command factory and commands bound to this connection,
 * and passes the initialize data to PeticionAutenticacion as its key.
 */
package com.qualario.lib.agstermlib.connection;

import com.qualario.lib.agstermlib.command.DownloadIncidencesCommand;
import com.qualario.lib.agstermlib.command.DownloadTemperaturesCommand;
import com.qualario.lib.agstermlib.command.StatusCommand;
import com.qualario.lib.agstermlib.command.TermotelCommandFactory;
import com.qualario.lib.agstermlib.protocol.FrameQueue;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p40.IncidenciaT40;
import com.qualario.lib.agstermlib.protocol.p40.command.T40CommandFactory;
import com.qualario.lib.agstermlib.protocol.p40.command.T40DownloadIncidencesCommand;
import com.qualario.lib.agstermlib.protocol.p40.command.T40DownloadTemperaturesCommand;
import com.qualario.lib.agstermlib.protocol.p40.command.T40StatusCommand;
import com.qualario.lib.agstermlib.protocol.p40.peticion.Trama40Peticion;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionAutenticacion;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.Trama40Respuesta;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.Trama40RespuestaBuffer;
import com.qualario.lib.agstermlib.util.GenericRunnable;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.Date;

public abstract class TermotelConnection40 extends TermotelConnection implements Trama40RespuestaBuffer.OnTrama40RespuestaRecibidaListener {

    protected FrameQueue frameQueue;

    public TermotelConnection40() {
        // The buffer must go to the super constructor first; only after super returns can this be
        // set as its listener.
        super(new Trama40RespuestaBuffer());
        ((Trama40RespuestaBuffer) this.buffer).setListener(this);

        // The queue is built with this connection, and it reports each timed-out request to
        // listeners through raiseOnPeticionTimeout.
        this.frameQueue = new FrameQueue(this);
        this.frameQueue.setOnRequestTimeoutRunnable(new GenericRunnable<Trama40Peticion>() {
            @Override
            public void run(Trama40Peticion request) {
                raiseOnPeticionTimeout(request);
            }
        });
    }

    @Override
    public void initialize(String data) {
        // The key is set through a static call on PeticionAutenticacion rather than stored on this
        // connection.
        PeticionAutenticacion.setkey(data);
    }

    /**
     * Obtiene la última petición enviada al socket
     * @return
     */
    protected Trama40Peticion getUltimaPeticion() {
        return this.frameQueue.getCurrentRequest();
    }

    //region Globals

    @Override
    public boolean send(Trama peticion) {
        //envía la petición por la cola
        this.frameQueue.add((Trama40Peticion) peticion);
        // Returns true once queued; because of the cast, passing any Trama that is not a
        // Trama40Peticion throws ClassCastException.
        return true;
    }

    //endregion

    //region IncidenceManager
    @Override
    public String[] getIncidenceTypes() {
        // Builds a throwaway incidence only to read its list of type descriptions.
        return new IncidenciaT40(0, new Date(0)).getDescripcionTipos();
    }
    //endregion

    //region CommandManager
    @Override
    public TermotelCommandFactory getTermotelCommandFactory() {
        return new T40CommandFactory(this);
    }


    @Override
    public StatusCommand getStatusCommand(boolean complete) {
        return new T40StatusCommand(this, complete);
    }

    @Override
    public DownloadTemperaturesCommand getDownloadTemperaturesCommand(Date start, Date end) {
        return new T40DownloadTemperaturesCommand(this, start, end);
    }

    @Override
    public DownloadIncidencesCommand getDownloadIncidencesCommand(int type, Date start, Date end) {
        return new T40DownloadIncidencesCommand(this, type, start, end);
    }
    //endregion

    //region Trama40RespuestaBuffer

    @Override
    public void onTrama40RespuestaRecibida(Trama40Respuesta response) {
        LogHelper.d("onTramaTermRespuestaRecibida " + response);

        // Forwards the parsed response to all listeners, including commands registered through
        // exec.
        this.raiseOnRepuestaRecibida(response);
    }

    @Override
    public void onTrama40TramaNoValida() {
        //nothing to do
    }

    //endregion

}
