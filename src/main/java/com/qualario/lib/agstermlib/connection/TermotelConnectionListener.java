/*
 * Callbacks that a connection sends to its registered listeners for connection state, received
 * responses and request timeouts.
 */
package com.qualario.lib.agstermlib.connection;

import com.qualario.lib.agstermlib.protocol.Trama;

public interface TermotelConnectionListener {
    void onConnected();
    void onDisconnected(TermotelConnection connection);
    void onConnectingError(TermotelConnection connection);
    void onRespuestaRecibida(Trama respuesta);
    void onPeticionTimeout(Trama peticion);
}
