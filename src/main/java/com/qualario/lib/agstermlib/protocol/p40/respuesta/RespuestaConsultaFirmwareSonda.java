/*
 * Parses the reply to command 12 into a list of Sonda objects, one per 13-byte record read from
 * index 14 onward. The raw constructor hands the bytes to the parent and then runs init, which
 * fills sondas; the no-arg constructor only sets the command code, and fromRaw builds a parsed
 * instance from new bytes.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.model.Sonda;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class RespuestaConsultaFirmwareSonda extends Trama40Respuesta
{
    private List<Sonda> sondas = new ArrayList<>();


    public RespuestaConsultaFirmwareSonda()
    {
        comando = 12;
    }

    public RespuestaConsultaFirmwareSonda(byte[] raw) throws TramaNoValidaException
    {
        super(raw);
        init();
    }


    @Override
    public Trama40Respuesta fromRaw(byte[] raw) throws TramaNoValidaException {
        return new RespuestaConsultaFirmwareSonda(raw);
    }

    public List<Sonda> getSondas()
    {
        return sondas;
    }


    private void init() throws TramaNoValidaException
    {
        // Records start at index 14; a record is read only while pos+13 is below raw.length.
        int pos = 14;

        try{
            // cada sonda ocupa 13 bytes
            while(pos+13<raw.length)
            {
                int numSerie;

               // Three bytes form a big-endian serial, and the masks drop sign extension, so
               // 0x01,0x02,0x03 gives 66051.
               numSerie = (raw[pos++] << 16) & 0x00FF0000;
               numSerie |= (raw[pos++] << 8) & 0x0000FF00;
               numSerie |= raw[pos++] & 0x000000FF;

                int ver0 = (int) raw[pos++];
                int ver1 = (int) raw[pos++];
                int ver2 = (raw[pos++] << 8) & 0xFF00;
                ver2 |= raw[pos++] & 0xFF;
                int ver3 = (raw[pos++] << 8) & 0xFF00;
                ver3 |= raw[pos++] & 0xFF;
                String versionFirmware = String.format("%d.%d.%d.%d", ver0, ver1, ver2, ver3);
                ver0 = (int) raw[pos++];
                ver1 = (int) raw[pos++];
                ver2 = (int) raw[pos++];
                ver3 = (int) raw[pos++];
                String versionHard = String.format("%d.%d", ver0, ver1);
                String versionBoot = String.format("%d.%d", ver2, ver3);

                Sonda sonda = new Sonda();
                sonda.setNumSerie(numSerie);
                sonda.setFirmware(versionFirmware);

                sondas.add(sonda);
            }

        }catch(Exception ex)
        {
            // Errors are logged and not rethrown, so sondas keeps the records parsed before the
            // failure.
            LogHelper.e(ex.getMessage(),ex);
        }

    }
}
