package com.qualario.lib.agstermlib.protocol.term.respuesta;

import com.qualario.lib.agstermlib.model.Sonda;

import java.util.ArrayList;
import java.util.List;

/**
 * Respuesta a una petición EA Estado Actual.
 *
 */
public class RespuestaEstadoActual extends TramaTermRespuesta {

    private List<Sonda> sondas = new ArrayList<>();

    /**
     * Constructor.
     */
    public RespuestaEstadoActual() {}

    /**
     * Constructor.
     * Parsea la trama y crea el objeto con los datos.
     *
     * @param trama Trama con los bytes de la respuesta.
     * @throws Exception Algún error ocurrido durante el parsing.
     */
    public RespuestaEstadoActual(byte[] trama) throws Exception {
        super(trama);
    }

    @Override
    protected String getInicioRespuesta() {
        return "EA";
    }

    @Override
    protected void parse(String[] elems) throws Exception {
        // Los datos de las sondas empiezan en la posición 5; cada elemento de 9 caracteres lleva dos sondas
        sondas = new ArrayList<>();

        for (int i = 5; i < elems.length; i++) {
            // Only 9-character elements are read: one leading character, then two 4-digit decimal
            // values. A value of "9999" means the probe is absent.
            if (elems[i].length() == 9) {
                String value = elems[i].substring(1, 5);

                if (value.compareTo("9999") != 0) {
                    // Humidity and temperature come from the same value. Example: 7000 gives a
                    // humidity of 70.0 and a temperature of 20.0.
                    double hum = Integer.parseInt(value)/100.00;
                    double tem = Integer.parseInt(value)/100.00 - 50;
                    Sonda sonda = new Sonda();
                    // The first probe of element i gets alias i+6 and the second gets alias i-4.
                    // So element 5 yields aliases 11 and 1.
                    sonda.setAlias("" + (i - 4 + 10));
                    sonda.setTemperatura(tem);
                    sonda.setHumedad(hum);
                    sondas.add(sonda);
                }

                value = elems[i].substring(5, 9);

                if (value.compareTo("9999") != 0) {
                    double hum = Integer.parseInt(value)/100.00;
                    double tem = Integer.parseInt(value)/100.00 - 50;
                    Sonda sonda = new Sonda();
                    sonda.setAlias("" + (i - 4));
                    sonda.setTemperatura(tem);
                    sonda.setHumedad(hum);
                    sondas.add(sonda);
                }
            }
        }
    }

    /**
     * Devuelve el listado de sondas.
     *
     * @return Listado de sondas.
     */
    public List<Sonda> getSondas() {
        return sondas;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("RespuestaEstadoActual sondas = " + sondas.size() + "\n");
        for (Sonda sonda : sondas) {
            sb.append("alias = " + sonda.getAlias() + " temp = " + sonda.getTemperatura() + " hum = " + sonda.getHumedad() + "\n");
        }

        return sb.toString();
    }
}
