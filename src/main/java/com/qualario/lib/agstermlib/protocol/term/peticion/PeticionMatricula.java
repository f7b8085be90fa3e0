package com.qualario.lib.agstermlib.protocol.term.peticion;

/**
 * Peticion MT de Matricula.
 *
 */
public class PeticionMatricula extends TramaTermPeticion {

    private String matricula = null;

    /**
     * Constructor.
     */
    public PeticionMatricula() {
        super(0);
    }

    /**
     * Constructor.
     *
     * @param numSerie Número de serie con el que se probó la comunicación.
     */
    public PeticionMatricula(int numSerie) {
        super(numSerie);
    }

    /**
     * Constructor.
     *
     * @param numSerie Número de serie con el que se probó la comunicación.
     * @param matricula Nueva matricula a poner en el dispositivo.
     */
    public PeticionMatricula(int numSerie, String matricula) {
        super(numSerie);
        this.matricula = matricula;
    }

    @Override
    protected String getPeticion() {
        return "MT";
    }

    @Override
    protected String getParams() {
        // A<matricula>:
        return matricula != null ? "A" + matricula + ":" : "";
    }
}
