/*
 * Represents the MTi pending-validation notice, which has no payload fields beyond the header the
 * base class reads.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;

/**
 * Terminal MTi: aviso de validación pendiente.
 */
public class RespuestaValidacionPendienteMTi extends Trama40Respuesta {

    /**
     * Constructor por defecto.
     */
    public RespuestaValidacionPendienteMTi() {
        // The factory matches this against byte 12, but only for frames whose origin byte is 0.
        comando = 0x43;
    }

    public RespuestaValidacionPendienteMTi(byte[] raw) throws TramaNoValidaException {
        super(raw);
        init();
    }

    @Override
    public Trama40Respuesta fromRaw(byte[] raw) throws TramaNoValidaException {
        return new RespuestaValidacionPendienteMTi(raw);
    }

    /**
     * Empty, so parsing stops at the header bytes handled by the base constructor.
     */
    private void init() throws TramaNoValidaException {
    }
}
