package com.qualario.lib.agstermlib.protocol.term.peticion;

/**
 * Peticion DA de establecer Descripción de sonda..
 *
 */
public class PeticionSondasDescripciones extends TramaTermPeticion {

    private int alias = 0;

    private String descripcion;

    /**
     * Constructor.
     */
    public PeticionSondasDescripciones() {
        super(0);
    }

    /**
     * Constructor.
     *
     * @param numSerie Número de serie con el que se probó la comunicación.
     */
    public PeticionSondasDescripciones(int numSerie) {
        super(numSerie);
    }

    /**
     * Constructor.
     *
     * @param numSerie Número de serie con el que se probó la comunicación.
     * @param alias Alias de sonda.
     * @param descripcion Descripción de sonda.
     */
    public PeticionSondasDescripciones(int numSerie, int alias, String descripcion) {
        super(numSerie);
        this.alias = alias;
        // The description is cut to 15 characters. A null description throws NullPointerException
        // here.
        this.descripcion = (descripcion.length() > 15) ? descripcion.substring(0, 15) : descripcion;
    }

    @Override
    protected String getPeticion() {
        return "DA";
    }

    @Override
    protected String getParams() {
        // <0x41 + Alias - 1><descripcion (max 15)>:
        return alias > 0 ? (char)(0x41 + alias - 1) + descripcion + ":" : "";
    }

}
