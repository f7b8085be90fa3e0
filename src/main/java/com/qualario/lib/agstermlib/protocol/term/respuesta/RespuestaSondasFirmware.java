/*
 * Parses a "VS" response into a list of probes, each with a dotted firmware string and a type
 * code. Both come from one hexadecimal field per slot, and each probe's alias is its slot
 * position.
 */
package com.qualario.lib.agstermlib.protocol.term.respuesta;

import com.qualario.lib.agstermlib.model.Sonda;

import java.util.ArrayList;
import java.util.List;

public class RespuestaSondasFirmware extends TramaTermRespuesta {

    private List<Sonda> sondas = new ArrayList<>();

    public RespuestaSondasFirmware() {
    }

    public RespuestaSondasFirmware(byte[] trama) throws Exception {
        super(trama);
    }

    @Override
    protected String getInicioRespuesta() {
        return "VS";
    }

    @Override
    protected void parse(String[] elems) throws Exception {
        // The list is rebuilt because the factory reuses this same instance for every "VS" frame.
        sondas = new ArrayList<>();
        for (int i = 2; i < elems.length; i++) {
            // Only values of 10 characters or more after the prefix are decoded; shorter slots
            // are skipped.
            if (elems[i].substring(1).length() >= 10) {
                String firmware = Integer.parseInt(elems[i].substring(1, 3), 16) + ".";
                firmware += Integer.parseInt(elems[i].substring(3, 5), 16) + ".";
                firmware += Integer.parseInt(elems[i].substring(5, 9), 16) + ".";
                firmware += Integer.parseInt(elems[i].substring(9), 16);
                Sonda sonda = new Sonda();
                sonda.setFirmware(firmware);
                sonda.setAlias("" + (i - 1)); //1-based
                // The type reuses characters 5-9, hex as the third part.
                sonda.setTipo(Integer.parseInt(elems[i].substring(5, 9), 16));
                sondas.add(sonda);
            }
        }

    }

    public List<Sonda> getSondas() {
        return sondas;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RespuestaSondasDescripciones sondas = " + sondas.size() + "\n");
        for (Sonda sonda : sondas) {
            sb.append("alias = " + sonda.getAlias() + " firmware = " + sonda.getFirmware() + " tipo = " + sonda.getTipo() + "\n");
        }
        return sb.toString();
    }

}
