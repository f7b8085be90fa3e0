/*
 * Parses the reply to command 0: firmware type, bootloader, application and library versions, and
 * a terminal serial number, all read in sequence from index 14. Parsing runs once from the raw
 * constructor, and the getters then return the stored values.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

public class RespuestaConsultaIdentidadMTi extends Trama40Respuesta
{
    /**
     * Stays -1, with the version strings null and numSerTerm 0, when the no-arg constructor is
     * used.
     */
    private byte tipoFirmware=-1;
    private String versionBootloader;
    private String versionAplicacion;
    private String versionLibreria;
    private int numSerTerm=0;


    public RespuestaConsultaIdentidadMTi()
    {
        comando = 0;
    }

    public RespuestaConsultaIdentidadMTi(byte[] raw) throws TramaNoValidaException
    {
        super(raw);
        init();
    }


    @Override
    public Trama40Respuesta fromRaw(byte[] raw) throws TramaNoValidaException {
        return new RespuestaConsultaIdentidadMTi(raw);
    }


    private void init() throws TramaNoValidaException
    {
        int pos = 14;
        try
        {
            tipoFirmware = raw[pos++];
            // Each version is two signed bytes joined left to right, so 1 then 4 gives "1.4".
            versionBootloader = raw[pos++]+"."+raw[pos++];
            versionAplicacion = raw[pos++]+"."+raw[pos++];
            versionLibreria = raw[pos++]+"."+raw[pos++];
            numSerTerm = (raw[pos++] << 16) & 0x00FF0000;
            numSerTerm |= (raw[pos++] << 8) & 0x0000FF00;
            numSerTerm |= (raw[pos++]) & 0x000000FF;
        }catch(Exception ex)
        {
            // Any failure, such as a frame too short for these 10 bytes, is logged and reported as
            // TramaNoValidaException.
            LogHelper.e(ex.getMessage(),ex);
            throw new TramaNoValidaException();
        }
    }


    public String getVersionBootloader() {
        return versionBootloader;
    }

    public String getVersionAplicacion() {
        return versionAplicacion;
    }

    public String getVersionLibreria() {
        return versionLibreria;
    }

    public byte getTipoFirmware() {
        return tipoFirmware;
    }

    public int getNumSerTerm() {
        return numSerTerm;
    }
}
