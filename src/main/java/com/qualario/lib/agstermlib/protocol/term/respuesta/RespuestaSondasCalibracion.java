/*
 * Parses a "CS" response into one probe holding an alias and, when present, the temperature and
 * humidity calibration offset and slope. Each of these is decoded from a fixed-width field of
 * integer digits.
 */
package com.qualario.lib.agstermlib.protocol.term.respuesta;

import com.qualario.lib.agstermlib.model.Sonda;

public class RespuestaSondasCalibracion extends TramaTermRespuesta {

    private Sonda sonda;

    public Sonda getSonda() {
        return sonda;
    }

    public RespuestaSondasCalibracion() {
    }

    public RespuestaSondasCalibracion(byte[] trama) throws Exception {
        super(trama);
    }

    @Override
    protected String getInicioRespuesta() {
        return "CS";
    }

    @Override
    protected void parse(String[] elems) throws Exception {
        sonda = new Sonda();

        sonda.setAlias(elems[2].substring(1));

        // Neither calibration field is read unless both slots exist. When they do, each is decoded
        // only if it has exactly 15 characters.
        if (elems.length >= 5) {
            // Layout: one prefix character, seven digits of offset, then seven digits of slope.
            if (elems[3].length() == 15) {
                double offset = Integer.parseInt(elems[3].substring(1, 8));
                // A stored integer maps to value/10000 - 200. For example, "2000000" gives 0.0 and
                // "2015000" gives 1.5, so the range runs from -200 upward.
                offset = (offset / 10000.00) - 200.00;
                double slope = Integer.parseInt(elems[3].substring(8));
                slope = (slope / 10000.00) - 200.00;
                sonda.setTemOffset(offset);
                sonda.setTemSlope(slope);
            }

            // Humidity uses the same 15-character layout and the same scaling as temperature.
            if (elems[4].length() == 15) {
                double offset = Integer.parseInt(elems[4].substring(1, 8));
                offset = (offset / 10000.00) - 200.00;
                double slope = Integer.parseInt(elems[4].substring(8));
                slope = (slope / 10000.00) - 200.00;
                sonda.setHumOffset(offset);
                sonda.setHumSlope(slope);
            }
        }
    }

    @Override
    public String toString() {
        // This reads sonda without a check, so it needs parse to have run; the no-argument
        // constructor leaves it null.
        String alias = "alias = " + sonda.getAlias() + "\n";
        String temOffset = "TemOffset = " + sonda.getTemOffset() + "\n";
        String temSlope = "TemSlope = " + sonda.getTemSlope() + "\n";
        String humOffset = "HumOffset = " + sonda.getHumOffset() + "\n";
        String humSlope = "HumSlope = " + sonda.getHumSlope() + "\n";
        return "RespuestaSondasCalibracion \n" + alias + temOffset
                + temSlope + humOffset + humSlope;
    }


}
