package com.qualario.lib.agstermlib.protocol.term.peticion;

import com.qualario.lib.agstermlib.util.LogHelper;

import java.text.DecimalFormat;

/**
 * Peticion DE de Dispositivo enlazado.
 *
 */
public class PeticionDispositivoEnlazado extends TramaTermPeticion {

    private static final DecimalFormat formatoNumSerie = new DecimalFormat("0000000");

    /**
     * -1 means "no type", so the no-argument constructors produce a query without parameters.
     */
    private int tipoDispositivo = -1;

    private int numSerieDispositivo = 0;

    /**
     * Constructor.
     */
    public PeticionDispositivoEnlazado() {
        super(0);
    }

    /**
     * Constructor.
     *
     * @param numSerie Número de serie con el que se probó la comunicación.
     */
    public PeticionDispositivoEnlazado(int numSerie) {
        super(numSerie);
    }

    /**
     * Constructor.
     *
     * @param numSerie              Número de serie con el que se probó la comunicación.
     * @param tipoDispositivo       Tipo de dispositivo.
     * @param numSerieDispositivo   Número de serie del dispositivo.
     */
    public PeticionDispositivoEnlazado(int numSerie, int tipoDispositivo, int numSerieDispositivo) {
        super(numSerie);
        this.tipoDispositivo = tipoDispositivo;
        this.numSerieDispositivo = numSerieDispositivo;
        // Type 0 is never sent. It is mapped to -1, so getParams sends no parameters and the
        // request becomes a plain query.
        if (tipoDispositivo == 0) {
            LogHelper.w("TipoDispositivo = 0 Desactiva el Bluetooth!!!");
            this.tipoDispositivo = -1;
        }
    }

    @Override
    protected String getPeticion() {
        return "DE";
    }

    @Override
    protected String getParams() {
        // A<tipo en hex>:B<número de serie, 7 dígitos>:
        return tipoDispositivo > -1 ?  "A" + Integer.toHexString(tipoDispositivo) + ":B" + formatoNumSerie.format(numSerieDispositivo) + ":"
                                    : "";
    }
}
