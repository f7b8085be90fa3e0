package com.qualario.lib.agstermotelcontrol.connection;

import com.qualario.lib.agstermlib.command.DownloadIncidencesCommand;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.protocol.Trama;

import java.util.Date;

/**
 * Incidence download command whose listener callbacks are all empty, so responses, connecting
 * errors, disconnections and timeouts are ignored; construction and execution are left to
 * DownloadIncidencesCommand.
 */
public class FakeDownloadIncidencesCommand extends DownloadIncidencesCommand {
    public FakeDownloadIncidencesCommand(TermotelConnection connection, int incidenceType, Date initialDate, Date finalDate) {
        super(connection, incidenceType, initialDate, finalDate);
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
