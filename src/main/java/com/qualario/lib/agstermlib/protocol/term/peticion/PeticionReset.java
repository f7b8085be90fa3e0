package com.qualario.lib.agstermlib.protocol.term.peticion;

/**
 * Petición RT de Reset.
 *
 */
public class PeticionReset extends TramaTermPeticion {

    /**
     * Constructor.
     *
     * @param numSerie Número de serie para la clave.
     */
    public PeticionReset(int numSerie) {
        // Only a keyed constructor exists, so a reset always carries the serial-based key.
        super(numSerie);
    }

    @Override
    protected String getPeticion() {
        return "RT";
    }
}
