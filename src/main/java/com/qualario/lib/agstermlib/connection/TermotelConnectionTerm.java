/*
 * Connection base for Term devices. A TramaTermRespuestaBuffer parses responses and hands each one
 * to this class, which broadcasts it to the registered listeners. initialize stores the given text
 * on Trama23 as the ASCII registration frame. The factory methods return Term command
 * implementations bound to this connection. Unlike the 40 variant, send is not overridden, so
 * requests go straight to sendRaw.
 */
package com.qualario.lib.agstermlib.connection;

import com.qualario.lib.agstermlib.command.DownloadIncidencesCommand;
import com.qualario.lib.agstermlib.command.DownloadTemperaturesCommand;
import com.qualario.lib.agstermlib.command.StatusCommand;
import com.qualario.lib.agstermlib.command.TermotelCommandFactory;
import com.qualario.lib.agstermlib.protocol.p23.Trama23;
import com.qualario.lib.agstermlib.protocol.term.IncidenciaTerm;
import com.qualario.lib.agstermlib.protocol.term.command.TermCommandFactory;
import com.qualario.lib.agstermlib.protocol.term.command.TermDownloadIncidencesCommand;
import com.qualario.lib.agstermlib.protocol.term.command.TermDownloadTemperaturesComannd;
import com.qualario.lib.agstermlib.protocol.term.command.TermStatusCommand;
import com.qualario.lib.agstermlib.protocol.term.respuesta.TramaTermRespuesta;
import com.qualario.lib.agstermlib.protocol.term.respuesta.TramaTermRespuestaBuffer;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.Date;

public abstract class TermotelConnectionTerm extends TermotelConnection implements TramaTermRespuestaBuffer.OnTramaTermRespuestaRecibidaListener {

    public TermotelConnectionTerm() {
        // The buffer goes to the super constructor; only afterwards can this be set as its
        // listener.
        super(new TramaTermRespuestaBuffer());
        ((TramaTermRespuestaBuffer) this.buffer).setListener(this);
    }

    @Override
    public void initialize(String data) {
        // This is a static setter on Trama23, so the value is not held per connection.
        Trama23.setTramaRegistroASCII(data);
    }

    //region IncidenceManager
    @Override
    public String[] getIncidenceTypes() {
        // Reads the type descriptions from a throwaway IncidenciaTerm; its arguments serve only to
        // build it.
        return new IncidenciaTerm(0, new Date()).getDescripcionTipos();
    }
    //endregion

    //region onTramaTermRespuestaRecibidaListener

    @Override
    public void onTramaTermRespuestaRecibida(TramaTermRespuesta tramaTermRespuesta) {
        LogHelper.d("onTramaTermRespuestaRecibida " + tramaTermRespuesta.getClass().getSimpleName());

        // Every listener, including commands registered through exec, receives the response.
        this.raiseOnRepuestaRecibida(tramaTermRespuesta);
    }

    //endregion

    //region CommandManager
    @Override
    public TermotelCommandFactory getTermotelCommandFactory() {
        return new TermCommandFactory(this);
    }


    @Override
    public StatusCommand getStatusCommand(boolean complete) {
        return new TermStatusCommand(this, complete);
    }

    @Override
    public DownloadTemperaturesCommand getDownloadTemperaturesCommand(Date start, Date end) {
        return  new TermDownloadTemperaturesComannd(this, start, end);
    }

    @Override
    public DownloadIncidencesCommand getDownloadIncidencesCommand(int type, Date start, Date end) {
        return new TermDownloadIncidencesCommand(this, type, start, end);
    }
    //endregion
}
