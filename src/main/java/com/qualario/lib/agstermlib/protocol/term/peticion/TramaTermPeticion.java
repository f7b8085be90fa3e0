package com.qualario.lib.agstermlib.protocol.term.peticion;

import com.qualario.lib.agstermlib.protocol.Trama;

import java.nio.charset.Charset;

/**
 * Trama peticion genérica al Term.
 *
 * <p>
 * Formato genérico: &$&nbsp;PETICION&nbsp;:&nbsp;CLAVE&nbsp;:&nbsp;PARAMETROS<br>
 * <p>
 *
 */
public abstract class TramaTermPeticion extends Trama {

    private static final String inicioTrama = "&$";

    private static final String finTrama = Character.toString('\r') + Character.toString('\n');

    private int numSerie;

    /**
     * Constructor.
     *
     * @param numSerie Número de serie del Term.
     */
    public TramaTermPeticion(int numSerie) {
        this.numSerie = numSerie;
    }

    /**
     * Devuelve el número de serie.
     *
     * @return Número de serie.
     */
    public int getNumSerie() {
        return numSerie;
    }

    /**
     * Establece el número de serie.
     *
     * @param numSerie Número de serie.
     */
    public void setNumSerie(int numSerie) {
        this.numSerie = numSerie;
    }

    @Override
    public byte[] getBytes() {
        // The CRLF terminator is added only in getBytes, so getString returns the frame without
        // it.
        return string2byte(getString() + finTrama);
    }

    /**
     * Devuelve la petición como string.
     *
     * @return String con la petición.
     */
    public String getString() {
        // The field order is fixed: start, request, key, params. Requests without parameters still
        // end with "KEY:".
        return inicioTrama + getPeticion() + ":" + getClave() + ":" + getParams();
    }

    /**
     * Calcula la clave que se envía en la petición.
     *
     * @return String con la clave.
     */
    protected String getClave() {

        // Calculamos la clave
        String clave = Integer.toHexString(numSerie % 4095).toUpperCase();
        while (clave.length() < 3) {
            clave = "0" + clave;
        }
        return "K" + clave;
    }

    /**
     * Devuelve el tipo de petición como string.
     *
     * @return String con la petición.
     */
    protected abstract String getPeticion();

    /**
     * Devuelve una cadena con los parametros.
     *
     * @return Cadena con los parametros. Por defecto no tiene y devuelve "".
     */
    protected String getParams() {
        return "";
    }

    /**
     * Convierte  la trama de la petición en string a array de bytes.
     *
     * @param trama Trama como string.
     * @return Trama como array de bytes.
     */
    private byte[] string2byte(String trama) {
        // UTF-8 keeps any non-ASCII text in a plate or description multi-byte.
        return trama.getBytes(Charset.forName("UTF-8"));
    }
}
