package com.qualario.lib.agstermlib.protocol.p40.command;

import com.qualario.lib.agstermlib.protocol.p40.peticion.Trama40Peticion;

/**
 * Commandos que requieren ser protegidos tienen que implementar esta interface
 *
 */
public interface IProtectedCommand {

    /**
     * These receive the random code and the temporary code used by the protected exchange.
     */
    void setCodigoAleatorio(byte[] codigoAleatorio);
    void setCodigoTemporal(byte[] codigoTemporal);

    byte getCmd();

    byte getDestination();

    Trama40Peticion getFrame();

    int getSerial();
}
