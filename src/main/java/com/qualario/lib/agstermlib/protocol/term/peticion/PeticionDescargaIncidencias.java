package com.qualario.lib.agstermlib.protocol.term.peticion;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Petición DI de Descarga de Incidencias.
 *
 */
public class PeticionDescargaIncidencias extends TramaTermPeticion {

    /**
     * SimpleDateFormat is not thread-safe, and this static instance is shared by every request of
     * this class.
     */
    private static final SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyyMMddHHmm");

    private int tipoIncidencias;

    private Date desde;

    private Date hasta;

    /**
     * Constructor.
     *
     * @param numSerie        Número de serie para la clave.
     * @param tipoIncidencias Tipo de incidencias.
     * @param desde           Fecha desde.
     * @param hasta           Fecha hasta.
     */
    public PeticionDescargaIncidencias(int numSerie, int tipoIncidencias, Date desde, Date hasta) {
        super(numSerie);
        this.tipoIncidencias = tipoIncidencias;
        this.desde = desde;
        this.hasta = hasta;
    }

    @Override
    protected String getPeticion() {
        return "DI";
    }

    @Override
    protected String getParams() {
        // A0:B201501010000:C201501311200:
        String parteTipo = "A" + Integer.toHexString(tipoIncidencias).toUpperCase();
        // Builds e.g. "A1:B201501010000:C201501311200:". The type goes out in uppercase hex, so 10
        // is sent as "A", and the dates are formatted to the minute in the default time zone.
        String parteDesde = ":B" + formatoFecha.format(desde);
        String parteHasta = ":C" + formatoFecha.format(hasta);
        return parteTipo + parteDesde + parteHasta + ":";
    }
}
