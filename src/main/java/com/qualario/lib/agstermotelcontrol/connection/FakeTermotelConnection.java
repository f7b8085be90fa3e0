package com.qualario.lib.agstermotelcontrol.connection;

import com.qualario.lib.agstermlib.command.DownloadIncidencesCommand;
import com.qualario.lib.agstermlib.command.DownloadTemperaturesCommand;
import com.qualario.lib.agstermlib.command.StatusCommand;
import com.qualario.lib.agstermlib.command.TermotelCommandFactory;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.protocol.RespuestaBuffer;
import com.qualario.lib.agstermlib.protocol.Trama;

import java.util.Date;

/**
 * Connection that never touches a device: initialize, connect, close and sendRaw are empty. The
 * getters hand out fake commands that give a fixed status, generated temperatures, or nothing for
 * incidences. Each getter builds a new object on every call, and the buffer is only passed to the
 * superclass.
 */
public class FakeTermotelConnection extends TermotelConnection {
    public FakeTermotelConnection(RespuestaBuffer buffer) {
        super(buffer);
    }

    @Override
    public void initialize(String args) {

    }

    @Override
    public void connect(String address) {

    }

    @Override
    public void close() {

    }

    @Override
    public void sendRaw(Trama peticion) {

    }

    @Override
    public String[] getIncidenceTypes() {
        // An empty array, so no incidence types are offered.
        return new String[0];
    }

    @Override
    public TermotelCommandFactory getTermotelCommandFactory() {
        return new FakeTermotelCommandFactory(this);
    }

    @Override
    public StatusCommand getStatusCommand(boolean complete) {
        // The complete flag is ignored; the single-argument constructor is used either way.
        FakeStatusComman comman = new FakeStatusComman(this);
        return comman;
    }

    @Override
    public DownloadTemperaturesCommand getDownloadTemperaturesCommand(Date initialDate, Date finalDate) {
        return new FakeDownloadTemperaturesCommand(this, initialDate, finalDate);
    }

    @Override
    public DownloadIncidencesCommand getDownloadIncidencesCommand(int incidenceType, Date initialDate, Date finalDate) {
        return new FakeDownloadIncidencesCommand(this, incidenceType, initialDate, finalDate);
    }

}
