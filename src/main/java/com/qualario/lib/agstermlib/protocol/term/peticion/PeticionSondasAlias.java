package com.qualario.lib.agstermlib.protocol.term.peticion;

import java.text.DecimalFormat;

/**
 * Peticion AS de establecer Alias de sonda.
 *
 */
public class PeticionSondasAlias extends TramaTermPeticion {

    /**
     * Serials longer than 5 digits are not truncated by this format.
     */
    private static final DecimalFormat formatoNumSerie = new DecimalFormat("00000");

    private int alias = 0;

    private int numSerieSonda;

    /**
     * Constructor.
     */
    public PeticionSondasAlias() {
        super(0);
    }

    /**
     * Constructor.
     *
     * @param numSerie Número de serie con el que se probó la comunicación.
     */
    public PeticionSondasAlias(int numSerie) {
        super(numSerie);
    }

    /**
     * Constructor.
     *
     * @param numSerie Número de serie con el que se probó la comunicación.
     * @param alias Alias de sonda.
     * @param numSerieSonda Número de serie de la sonda.
     */
    public PeticionSondasAlias(int numSerie, int alias, int numSerieSonda) {
        super(numSerie);
        this.alias = alias;
        this.numSerieSonda = numSerieSonda;
    }

    @Override
    protected String getPeticion() {
        return "AS";
    }

    @Override
    protected String getParams() {
        // <0x41 + Alias - 1><Numero de serie sonda - 5 digitos>:
        return alias > 0 ? (char)(0x41 + alias - 1) + formatoNumSerie.format(numSerieSonda) + ":" : "";
    }
}
