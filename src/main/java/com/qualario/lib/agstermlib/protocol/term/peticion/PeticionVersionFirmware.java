package com.qualario.lib.agstermlib.protocol.term.peticion;

/**
 * Petición VF de versión de firmware.
 *
 */
public class PeticionVersionFirmware extends TramaTermPeticion {

    /**
     * Constructor.
     */
    public PeticionVersionFirmware() {
        super(0);
    }

    @Override
    protected String getPeticion() {
        return "VF";
    }

    /**
     * This request is sent with an empty key field, giving "&$VF::", so no serial is needed.
     */
    @Override
    protected String getClave() {
        // La clave es vacia
        return "";
    }
}
