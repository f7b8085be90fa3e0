/*
 * Sends one request frame over a connection and reports how it ended through one of two callbacks.
 * The constructor registers the instance as a connection listener, and exec stores the callbacks
 * and sends the frame. onRespuestaRecibida compares the command code echoed by each
 * acknowledgement with the code of the sent frame. A matching positive acknowledgement of any of
 * the three kinds runs the ok callback, while a matching negative one or any request timeout runs
 * the error callback. In each of those cases the listener is removed before the callback, so the
 * instance reacts to one outcome at most.
 */
package com.qualario.lib.agstermlib.protocol.p40.command;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.connection.TermotelConnectionListener;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p40.peticion.Trama40Peticion;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_Sonda;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK_MTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK_Sonda;

/**
 * Ejecuta un comando. Válido para comandos que no retornan datos.
 */

public class CommandExecuter implements TermotelConnectionListener {

    /**
     * Connection that both carries the request and delivers replies back to this listener.
     */
    private TermotelConnection termotelConnection;
    private Trama40Peticion command;
    private int retries = 3;
    private int timeToRetry = 5000;
    private Runnable onOkRunnable;
    private Runnable onErrorRunnable;

    public CommandExecuter(TermotelConnection termotelConnection, Trama40Peticion command ) {
        this.termotelConnection = termotelConnection;
        this.command = command;
        // The listener is live from construction on, so exec must be called before any matching
        // reply or timeout arrives; until then both callbacks are null and calling run on them
        // throws NullPointerException.
        termotelConnection.addListener(this);
    }

    /**
     * Ejecuta el comando
     * @param onOkRunnable Runnable a ejecutar si hay un ACK de respuesta
     * @param onErrorRunnable Runnable a ejecutar si hay un NACK o un error de timeout
     */
    public void exec(Runnable onOkRunnable, Runnable onErrorRunnable) {
        // The callbacks are stored before the frame is sent, so a reply handled as soon as send
        // returns already finds them set.
        this.onOkRunnable = onOkRunnable;
        this.onErrorRunnable = onErrorRunnable;
        termotelConnection.send(command);
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectingError(TermotelConnection termotelConnection) {

    }

    @Override
    public void onDisconnected(TermotelConnection termotelConnection) {

    }

    @Override
    public void onRespuestaRecibida(Trama respuesta) {
        // Replies are matched by command code only, not by sequence number; a reply whose echoed
        // command differs is ignored and the listener stays registered.
        if ( (respuesta instanceof ACK) ) {
            final ACK ack = (ACK) respuesta;
            if ( ack.getRespuestaComando() == command.getComando() ) {
                // Removing the listener first means any later frame on the connection no longer
                // reaches this instance, even if the callback sends new requests.
                termotelConnection.removeListener(this);
                onOkRunnable.run();
            }
        } else if ( (respuesta instanceof NACK) ) {
            final NACK nack = (NACK) respuesta;
            if ( nack.getRespuestaComando() == command.getComando() ) {
                termotelConnection.removeListener(this);
                onErrorRunnable.run();
            }
        } else if ( (respuesta instanceof ACK_Sonda) ) {
            final ACK_Sonda ack = (ACK_Sonda) respuesta;
            if ( ack.getRespuestaComando() == command.getComando() ) {
                termotelConnection.removeListener(this);
                onOkRunnable.run();
            }
        } else if ( (respuesta instanceof NACK_Sonda) ) {
            final NACK_Sonda nack = (NACK_Sonda) respuesta;
            if ( nack.getRespuestaComando() == command.getComando() ) {
                termotelConnection.removeListener(this);
                onErrorRunnable.run();
            }
        } else if ( (respuesta instanceof ACK_MTi) ) {
            final ACK_MTi ack = (ACK_MTi) respuesta;
            if ( ack.getRespuestaComando() == command.getComando() ) {
                termotelConnection.removeListener(this);
                onOkRunnable.run();
            }
        } else if ( (respuesta instanceof NACK_MTi) ) {
            final NACK_MTi nack = (NACK_MTi) respuesta;
            if ( nack.getRespuestaComando() == command.getComando() ) {
                termotelConnection.removeListener(this);
                onErrorRunnable.run();
            }
        }
    }

    @Override
    public void onPeticionTimeout(Trama peticion) {
        // The timeout is not compared with the sent command, so a timeout of any request on this
        // connection ends this command with an error.
        termotelConnection.removeListener(this);
        onErrorRunnable.run();
    }
}
