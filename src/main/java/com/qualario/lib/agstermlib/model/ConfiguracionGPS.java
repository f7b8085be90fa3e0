/*
 * Holds a GPS setting as a byte state plus minimum and maximum synchronisation intervals in
 * seconds, all starting at 0. It gives the class value equality over those three fields.
 */
package com.qualario.lib.agstermlib.model;

public class ConfiguracionGPS {

    private byte estado;
    /**
     * A short holds at most 32767, so neither interval can exceed 32767 seconds.
     */
    private short segundosMinimoSincronizacion;
    private short segundosMaximoSincronizacion;

    public ConfiguracionGPS() {
        estado = 0;
        segundosMinimoSincronizacion = 0;
        segundosMaximoSincronizacion = 0;
    }

    public byte getEstado() {
        return estado;
    }

    public void setEstado(byte estado) {
        this.estado = estado;
    }

    public short getSegundosMinimoSincronizacion() {
        return segundosMinimoSincronizacion;
    }

    public void setSegundosMinimoSincronizacion(short segundosMinimoSincronizacion) {
        this.segundosMinimoSincronizacion = segundosMinimoSincronizacion;
    }

    public short getSegundosMaximoSincronizacion() {
        return segundosMaximoSincronizacion;
    }

    public void setSegundosMaximoSincronizacion(short segundosMaximoSincronizacion) {
        this.segundosMaximoSincronizacion = segundosMaximoSincronizacion;
    }

    /**
     * True only when obj is a ConfiguracionGPS and the state, minimum and maximum all match. The
     * setters accept any pair of shorts, including a minimum above the maximum, and equals
     * compares them as stored.
     */
    @Override
    public boolean equals(Object obj) {
        boolean iguales = false;
        if (obj != null && obj instanceof ConfiguracionGPS) {
            ConfiguracionGPS configuracion = (ConfiguracionGPS) obj;
            if (estado == configuracion.getEstado() && segundosMinimoSincronizacion == configuracion.getSegundosMinimoSincronizacion() && segundosMaximoSincronizacion == configuracion.getSegundosMaximoSincronizacion()) {
                iguales = true;
            }
        }
        return iguales;
    }
}
