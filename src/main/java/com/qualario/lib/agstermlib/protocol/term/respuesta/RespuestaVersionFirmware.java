/*
 * Parses a "VF" response into a serial number, a dotted version string and a timestamp. The
 * version needs fields three and five, and the timestamp is read from field four in yyyyMMddHHmm
 * form after its prefix character.
 */
package com.qualario.lib.agstermlib.protocol.term.respuesta;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RespuestaVersionFirmware extends TramaTermRespuesta {

    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

    private int numSerie;
    private String version;
    private Date fecha;

    public RespuestaVersionFirmware() {
    }

    public RespuestaVersionFirmware(byte[] trama) throws Exception {
        super(trama);
    }

    @Override
    protected String getInicioRespuesta() {
        return "VF";
    }

    @Override
    protected void parse(String[] elems) throws Exception {
        // The serial is the decimal digits after the prefix character of the third field.
        numSerie = Integer.parseInt(elems[2].substring(1));
        // Field three gives two decimal digits each for version and subversion, and field five
        // gives a hex build. For example, "V0103" with "B1F" yields "1.3.31". Field five is only
        // read in this branch.
        if (elems[3].length() >= 5) {
            int build = Integer.parseInt(elems[5].substring(1), 16);
            int version = Integer.parseInt(elems[3].substring(1, 3));
            int subversion = Integer.parseInt(elems[3].substring(3, 5));
            this.version = "" + version + "." + subversion + "." + build;
        } else {
            this.version = "";
        }
        // A missing or short date field falls back to the current time rather than leaving fecha
        // null.
        if (elems[4].length() >= 11) {
            fecha = sdf.parse(elems[4].substring(1));
        } else {
            fecha = new Date();
        }
    }

    public int getNumSerie() {
        return numSerie;
    }

    public String getVersion() {
        return version;
    }

    public Date getFecha() {
        return fecha;
    }

}
