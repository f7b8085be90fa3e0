/*
 * Holds one alarm's settings as six bytes: the active flag, input id, input state, input delay,
 * and active and inactive times. It gives the class value equality over all six, so two
 * configurations can be compared field by field.
 */
package com.qualario.lib.agstermlib.model;

public class ConfiguracionAlarma {

    private byte activa;
    private byte identificadorEntrada;
    private byte estadoEntrada;
    private byte retardoEntrada;
    private byte tiempoActiva;
    private byte tiempoInactiva;

    /**
     * All six fields start at 0, so two freshly built instances compare equal under equals.
     */
    public ConfiguracionAlarma() {
        this.activa = 0;
        this.identificadorEntrada = 0;
        this.estadoEntrada = 0;
        this.retardoEntrada = 0;
        this.tiempoActiva = 0;
        this.tiempoInactiva = 0;
    }

    public byte getActiva() {
        return activa;
    }

    public void setActiva(byte activa) {
        this.activa = activa;
    }

    public byte getIdentificadorEntrada() {
        return identificadorEntrada;
    }

    public void setIdentificadorEntrada(byte identificadorEntrada) {
        this.identificadorEntrada = identificadorEntrada;
    }

    public byte getEstadoEntrada() {
        return estadoEntrada;
    }

    public void setEstadoEntrada(byte estadoEntrada) {
        this.estadoEntrada = estadoEntrada;
    }

    public byte getRetardoEntrada() {
        return retardoEntrada;
    }

    public void setRetardoEntrada(byte retardoEntrada) {
        this.retardoEntrada = retardoEntrada;
    }

    public byte getTiempoActiva() {
        return tiempoActiva;
    }

    public void setTiempoActiva(byte tiempoActiva) {
        this.tiempoActiva = tiempoActiva;
    }

    public byte getTiempoInactiva() {
        return tiempoInactiva;
    }

    public void setTiempoInactiva(byte tiempoInactiva) {
        this.tiempoInactiva = tiempoInactiva;
    }

    /**
     * Returns true only when obj is a ConfiguracionAlarma and every one of the six bytes matches.
     * A subclass also passes the instanceof test. Null or any other type gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean iguales = false;
        if (obj != null && obj instanceof ConfiguracionAlarma) {
            ConfiguracionAlarma configuracion = (ConfiguracionAlarma) obj;
            // Bytes compare as signed values, so a setting written as (byte) 200 is stored and
            // compared as -56 on both sides.
            if (activa == configuracion.getActiva() && identificadorEntrada == configuracion.getIdentificadorEntrada() && estadoEntrada == configuracion.getEstadoEntrada() && retardoEntrada == configuracion.getRetardoEntrada() && tiempoActiva == configuracion.getTiempoActiva() && tiempoInactiva == configuracion.getTiempoInactiva()) {
                iguales = true;
            }
        }
        return iguales;
    }
}
