/*
 * Turns configuration calls into request frames on one connection and reports each device
 * acknowledgement to the inherited listener. Each configure method first registers the factory as
 * a connection listener and then sends its request. The first response of any kind unregisters it,
 * and that response's type picks the matching success callback. Timeouts, disconnects and
 * connection errors are ignored, so a lost answer leaves the factory registered with no callback.
 */
package com.qualario.lib.agstermlib.protocol.term.command;

import com.qualario.lib.agstermlib.command.TermotelCommandFactory;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.connection.TermotelConnectionListener;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionHora;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionMatricula;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionReset;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionSondasAlias;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionSondasDescripciones;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaHora;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaMatricula;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaSondasAlias;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaSondasDescripciones;

import java.util.Date;

public class TermCommandFactory extends TermotelCommandFactory implements TermotelConnectionListener {

    public TermCommandFactory(TermotelConnection termotelConnection) {
        super(termotelConnection);
    }

    @Override
    public void close() {
        // Unregisters before clearing the listener so a late response no longer reaches this
        // factory; a null connection skips that step.
        if (termotelConnection != null) {
            termotelConnection.removeListener(this);
        }
        listener = null;
    }

    @Override
    public void configureLocationCommand(String location) {
        if (termotelConnection != null) {
            // Registering before sending means the reply cannot arrive while the factory is not
            // yet listening.
            termotelConnection.addListener(this);
            termotelConnection.send(new PeticionMatricula(termotelConnection.getNumSerie(), location));
        }
    }

    @Override
    public void configureProbeAliasCommand(int alias, int numSer) {
        if (termotelConnection != null) {
            termotelConnection.addListener(this);
            termotelConnection.send(new PeticionSondasAlias(termotelConnection.getNumSerie(), alias, numSer));
        }
    }

    @Override
    public void configureProbeDescriptionCommand(int alias, String description) {
        if (termotelConnection != null) {
            termotelConnection.addListener(this);
            termotelConnection.send(new PeticionSondasDescripciones(termotelConnection.getNumSerie(), alias, description));
        }
    }

    @Override
    public void configureClockCommand(Date date) {
        if (termotelConnection != null) {
            termotelConnection.addListener(this);
            termotelConnection.send(new PeticionHora(termotelConnection.getNumSerie(), date));
        }
    }

    /**
     * Door alarm requests are accepted but send nothing and never call back.
     */
    @Override
    public void configureDoorAlarm(boolean enabled) {
        // No implementado.
    }

    @Override
    public void resetCommand() {
        // The factory does not register as a listener here, so no success callback follows a
        // reset.
        termotelConnection.send(new PeticionReset(termotelConnection.getNumSerie()));
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected(TermotelConnection connection) {

    }

    @Override
    public void onConnectingError(TermotelConnection connection) {

    }

    @Override
    public void onRespuestaRecibida(Trama respuesta) {
        // Removed on any response, including types not matched below, which then end the exchange
        // without a callback.
        termotelConnection.removeListener(this);

        if (respuesta instanceof RespuestaMatricula) {
            // The listener is null after close or if never set; the response is then consumed
            // silently.
            if (listener != null) {
                listener.onConfigureLocationCommandSuccess();
            }
        } else if (respuesta instanceof RespuestaSondasAlias) {
            if (listener != null) {
                listener.onConfigureProbeAliasCommandSuccess();
            }
        } else if (respuesta instanceof RespuestaSondasDescripciones) {
            if (listener != null) {
                listener.onConfigureProbeDescriptionCommandSuccess();
            }
        } else if (respuesta instanceof RespuestaHora) {
            if (listener != null) {
                listener.onConfigureClockCommandSuccess();
            }
        }
    }

    @Override
    public void onPeticionTimeout(Trama peticion) {

    }

}
