package com.qualario.lib.agstermlib.protocol.term.peticion;

/**
 * Petición CS de Sondas  calibración.
 *
 */

public class PeticionSondasCalibracion extends TramaTermPeticion {

    /**
     * Constructor.
     */
    public PeticionSondasCalibracion() {
        super(0);
    }

    /**
     * Constructor.
     *
     * @param numSerie Número de serie para la clave.
     */
    public PeticionSondasCalibracion(int numSerie) {
        super(numSerie);
    }

    @Override
    protected String getPeticion() {
        return "CS";
    }

    @Override
    protected String getParams() {
        // This fixed parameter has no trailing ':', unlike the other requests.
        return "A0";
    }

}
