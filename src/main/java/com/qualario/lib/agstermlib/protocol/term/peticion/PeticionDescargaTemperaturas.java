package com.qualario.lib.agstermlib.protocol.term.peticion;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Petición DL de Descarga de Temperaturas.
 *
 */
public class PeticionDescargaTemperaturas extends TramaTermPeticion {

    /**
     * These static formats are shared across instances and are not thread-safe.
     */
    private static final SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyyMMdd");

    private static final SimpleDateFormat formatoHora = new SimpleDateFormat("HHmm");

    private Date desde;

    private Date hasta;

    /**
     * Constructor.
     *
     * @param numSerie Número de serie para la clave.
     * @param desde    Fecha desde.
     * @param hasta    Fecha hasta.
     */
    public PeticionDescargaTemperaturas(int numSerie, Date desde, Date hasta) {
        super(numSerie);
        this.desde = desde;
        this.hasta = hasta;
    }

    @Override
    protected String getPeticion() {
        return"DL";
    }

    @Override
    protected String getParams() {
        // A20150131:B0000:C1200:D0:
        String parteFecha = "A" + formatoFecha.format(desde);
        String parteDesde = ":B" + formatoHora.format(desde);
        String parteHasta = ":C" + formatoHora.format(hasta);
        return parteFecha + parteDesde + parteHasta + ":D0:";
    }
}
