/*
 * Parses an "AS" response into a list of probes, one for each non-empty slot after the first two
 * colon-separated fields. Each probe carries a serial number and an alias taken from the slot's
 * position. The base class calls parse only after the header check has passed.
 */
package com.qualario.lib.agstermlib.protocol.term.respuesta;

import com.qualario.lib.agstermlib.model.Sonda;

import java.util.ArrayList;
import java.util.List;

public class RespuestaSondasAlias extends TramaTermRespuesta {

    private List<Sonda> sondas = new ArrayList<>();

    public RespuestaSondasAlias() {
    }

    public RespuestaSondasAlias(byte[] trama) throws Exception {
        super(trama);
    }

    @Override
    protected String getInicioRespuesta() {
        return "AS";
    }

    @Override
    protected void parse(String[] elems) throws Exception {
        // The factory reuses one instance for every "AS" frame, so the list is rebuilt here rather
        // than appended to.
        sondas = new ArrayList<>();
        for (int i = 2; i < elems.length; i++) {
            // The first character of each slot is dropped. For example, ["AS","x","N123","N"]
            // gives alias "1" with serial 123, while the empty slot is skipped but still uses up
            // alias "2". A zero-length slot makes substring throw, which init turns into "Trama
            // Incorrecta".
            String numSerie = elems[i].substring(1);
            if (numSerie.length() > 0) {
                Sonda sonda = new Sonda();
                sonda.setNumSerie(Integer.parseInt(numSerie));
                sonda.setAlias("" + (i - 1)); //1-based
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
        sb.append("RespuestaSondasAlias sondas = " + sondas.size() + "\n");
        for (Sonda sonda : sondas) {
            sb.append("alias = " + sonda.getAlias() + " numSerie = " + sonda.getNumSerie() + "\n");
        }
        return sb.toString();
    }

}
