/*
 * Parses a "DA" response into a list of probes, each with a text description and an alias equal to
 * its slot position.
 */
package com.qualario.lib.agstermlib.protocol.term.respuesta;

import com.qualario.lib.agstermlib.model.Sonda;

import java.util.ArrayList;
import java.util.List;

public class RespuestaSondasDescripciones extends TramaTermRespuesta {

    private List<Sonda> sondas = new ArrayList<>();

    public RespuestaSondasDescripciones() {
    }

    public RespuestaSondasDescripciones(byte[] trama) throws Exception {
        super(trama);
    }

    @Override
    protected String getInicioRespuesta() {
        return "DA";
    }

    @Override
    protected void parse(String[] elems) throws Exception {
        // The list is rebuilt because the factory reuses this same instance for every "DA" frame.
        sondas = new ArrayList<>();
        for (int i = 2; i < elems.length; i++) {
            // The text after the prefix character is kept verbatim. Since the alias comes from the
            // position, skipped empty slots leave gaps in the alias numbering.
            String descripcion = elems[i].substring(1);
            if (descripcion.length() > 0) {
                Sonda sonda = new Sonda();
                sonda.setDescripcion(descripcion);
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
        sb.append("RespuestaSondasDescripciones sondas = " + sondas.size() + "\n");
        for (Sonda sonda : sondas) {
            sb.append("alias = " + sonda.getAlias() + " descripcion = " + sonda.getDescripcion() + "\n");
        }
        return sb.toString();
    }

}
