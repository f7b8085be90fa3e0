package com.qualario.lib.agstermlib.protocol.term.peticion;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Peticion TM de lectura o cambio de la Fecha y Hora.
 *
 */
public class PeticionHora extends TramaTermPeticion {

    /**
     * These static formats are shared and are not thread-safe.
     */
    private static final SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyyMMdd");

    private static final SimpleDateFormat formatoHora = new SimpleDateFormat("HHmmss");

    private Date fecha = null;

    /**
     * Constructor.
     */
    public PeticionHora() {
        super(0);
    }

    /**
     * Constructor.
     *
     * @param numSerie Número de serie con el que se probó la comunicación.
     */
    public PeticionHora(int numSerie) {
        super(numSerie);
    }

    /**
     * Constructor.
     *
     * @param numSerie Número de serie con el que se probó la comunicación.
     * @param fecha    Fecha y hora.
     */
    public PeticionHora(int numSerie, Date fecha) {
        super(numSerie);
        this. fecha = fecha;
    }

    @Override
    protected String getPeticion() {
        return "TM";
    }

    @Override
    protected String getParams() {
        // A20150312:B132000:
        return fecha != null ? "A" + formatoFecha.format(fecha) + ":B" + formatoHora.format(fecha) + ":" : "";
    }
}
