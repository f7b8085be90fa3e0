/*
 * Parses the reply to command 4, a single flag at index 14 telling whether laboratory mode is on;
 * the raw constructor parses it and isModoLaboratorio returns it.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

public class RespuestaConsultaModoLaboratorio extends Trama40Respuesta
{
    private boolean modoLaboratorio = false;

    public RespuestaConsultaModoLaboratorio()
    {
        comando = 4;
    }

    public RespuestaConsultaModoLaboratorio(byte[] raw) throws TramaNoValidaException {
        super(raw);
        init();
    }


    @Override
    public Trama40Respuesta fromRaw(byte[] raw) throws TramaNoValidaException {
        return new RespuestaConsultaModoLaboratorio(raw);
    }

    public boolean isModoLaboratorio()
    {
        return modoLaboratorio;
    }


    private void init() throws TramaNoValidaException
    {
        try
        {
            // Only the value 1 means on; 0 or any other byte leaves the flag false.
            modoLaboratorio = (raw[14]==1);
        }
        catch(Exception ex)
        {
            // A frame without index 14 ends up as TramaNoValidaException.
            LogHelper.e(ex.getMessage(),ex);
            throw new TramaNoValidaException();
        }
    }
}
