package com.qualario.lib.agstermlib.protocol.term.peticion;

/**
 * Petición EA de Estado actual.
 *
 */
public class PeticionEstadoActual extends TramaTermPeticion {

    /**
     * Constructor.
     */
    public PeticionEstadoActual() {
        // Serial 0 yields the key "K000".
        super(0);
    }

    /**
     * Constructor.
     *
     * @param numSerie Número de serie para la clave.
     */
    public PeticionEstadoActual(int numSerie) {
        super(numSerie);
    }

    /**
     * This request has no parameters, so it uses the default empty getParams.
     */
    @Override
    protected String getPeticion() {
        return "EA";
    }
}
