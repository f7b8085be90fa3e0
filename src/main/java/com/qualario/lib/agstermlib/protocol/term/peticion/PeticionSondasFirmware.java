package com.qualario.lib.agstermlib.protocol.term.peticion;

/**
 * Petición VS de Firmware de las sondas.
 *
 */
public class PeticionSondasFirmware extends TramaTermPeticion {

    /**
     * Constructor.
     */
    public PeticionSondasFirmware() {
        super(0);
    }

    /**
     * Constructor.
     *
     * @param numSerie Número de serie para la clave.
     */
    public PeticionSondasFirmware(int numSerie) {
        super(numSerie);
    }

    @Override
    protected String getPeticion() {
        // This request has no parameters and uses the serial-based key.
        return "VS";
    }
}
