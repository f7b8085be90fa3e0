package com.qualario.lib.agstermlib.protocol.term.respuesta;

import com.qualario.lib.agstermlib.model.DescargaTemperaturas;
import com.qualario.lib.agstermlib.model.LecturaTemperatura;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Respuesta a una petición DL Descarga de Temperaturas.
 *
 */
public class RespuestaDescargaTemperaturas extends TramaTermRespuesta {

    private static final int MAX_SONDAS = 20;

    private static final SimpleDateFormat formatoFecha = new SimpleDateFormat("yyMMddHHmmss");

    private static final DecimalFormat formatHora = new DecimalFormat("000000");

    private DescargaTemperaturas descargasTemperaturas = new DescargaTemperaturas();

    /**
     * Constructor.
     */
    public RespuestaDescargaTemperaturas() {}

    /**
     * Constructor.
     * Parsea la trama y crea el objeto con los datos.
     *
     * @param trama Trama con los bytes de la respuesta.
     * @throws Exception Algún error ocurrido durante el parsing.
     */
    public RespuestaDescargaTemperaturas(byte[] trama) throws Exception {
        super(trama);
    }

    @Override
    protected String getInicioRespuesta() {
        return "DL";
    }

    @Override
    protected void parse(String[] elems) throws Exception {

        // The data is reset on every parse. With fewer than 3 elements the result stays empty.
        descargasTemperaturas = new DescargaTemperaturas();

        if (elems.length >= 3) {
            int baseindex = 0;

            // Primer carácter hex: indica el formato de la máscara de sondas
            int iSondas = Integer.parseInt(elems[2].substring(baseindex, ++baseindex), 16);
            String sSondas;
            String fecha;
            if (iSondas == 0xf) {
                // Máscara de sondas --> 5 caracteres
                sSondas = elems[2].substring(baseindex, baseindex += 5);
                // Fecha – 5 caracteres hex
                fecha = "" + Integer.parseInt(elems[2].substring(baseindex, baseindex += 5), 16);
            } else if (iSondas >= 7) {
                // Máscara de sondas --> 2 caracteres
                sSondas = elems[2].substring(baseindex, baseindex += 2);
                // Fecha – 5 caracteres hex, tras saltar 3
                fecha = "" + Integer.parseInt(elems[2].substring(baseindex +=3, baseindex += 5), 16);
            } else {
                // Máscara de sondas – 3 caracteres, incluido el primero
                baseindex = 0;
                sSondas = elems[2].substring(baseindex, baseindex += 3);
                // Fecha – 5 caracteres hex
                fecha = "" + Integer.parseInt(elems[2].substring(baseindex, baseindex += 5), 16);
            }

            boolean[] sondaDisponible = new boolean[MAX_SONDAS];
            // Bit i of the mask marks probe i+1 as present. Only the lowest 20 bits are checked.
            int disp = Integer.parseInt(sSondas, 16);
            LogHelper.d("sSondas = " + sSondas);
            LogHelper.d("disp = " + disp);
            for (int i = 0; i < sondaDisponible.length; i++) {
                if (((disp >> i) & 1) == 1) {
                    sondaDisponible[i] = true;
                } else {
                    sondaDisponible[i] = false;
                }
                LogHelper.d("i = " + i + " sondaDisponible = " + sondaDisponible[i]);
            }

            LogHelper.d("iSondas = " + iSondas
                        + " sSondas = " + sSondas
                        + " fecha = " + fecha);

            // Each block is a 5-hex-digit time, then 4 hex digits for each enabled probe in
            // ascending order.
            while (baseindex < elems[2].length()) {
                // Hora – 5 caracteres hex
                int hora = Integer.parseInt(elems[2].substring(baseindex, baseindex + 5), 16);
                baseindex += 5;

                for (int j = 0; j < sondaDisponible.length; j++) {
                    if (sondaDisponible[j] == true) {
                        // The date digits and the time, padded to 6 decimal digits, are read as
                        // yyMMddHHmmss. The date itself is the decimal value of 5 hex digits.
                        Date fechaCompleta = formatoFecha.parse(fecha +  formatHora.format(hora));
                        // hhhh – 4 caracteres hex por sonda
                        double temp = Integer.parseInt((elems[2].substring(baseindex, baseindex + 4)), 16) / 100.00 - 50;
                        baseindex += 4;
                        // Nr de sonda Alias de sonda
                        String alias = "" + (j+1);
                        descargasTemperaturas.anadirLectura(new LecturaTemperatura(alias, fechaCompleta, temp));

                        LogHelper.d("i = " + baseindex + " j = " + j + " hora = " + formatHora.format(hora) + " temp = " + temp);
                    }
                }
            }
        }
    }

    /**
     * Devuelve el listado de temperaturas.
     *
     * @return Listado de temperaturas.
     */
    public DescargaTemperaturas getDescargasTemperaturas() {
        return descargasTemperaturas;
    }

    @Override
    public String toString() {
        return "RespuestaDescargaTemperaturas{" +
                "descargasTemperaturas=" + descargasTemperaturas +
                '}';
    }
}
