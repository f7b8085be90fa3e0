/*
 * Parses the reply to command 5, a location text given as a length byte at index 14, with the text
 * itself starting at index 15; the result is kept in ubicacion.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

public class RespuestaConsultaUbicacion extends Trama40Respuesta
{
    private String ubicacion = "";

    public RespuestaConsultaUbicacion()
    {
        comando = 5;
    }

    public RespuestaConsultaUbicacion(byte[] raw) throws TramaNoValidaException {
        super(raw);
        init();
    }


    @Override
    public Trama40Respuesta fromRaw(byte[] raw) throws TramaNoValidaException {
        return new RespuestaConsultaUbicacion(raw);
    }

    public String getUbicacion() {
        return ubicacion;
    }

    private void init() throws TramaNoValidaException
    {
        try
        {
            // The length is a signed byte, so stored values above 127 read as negative.
            byte longitud = raw[14];
            // A length below 1 leaves ubicacion as the empty string.
            if(longitud>=1)
            {
                ubicacion = getString(raw,15,longitud);
            }
        }
        catch(Exception ex)
        {
            LogHelper.e(ex.getMessage(),ex);
            throw new TramaNoValidaException();
        }
    }
}
