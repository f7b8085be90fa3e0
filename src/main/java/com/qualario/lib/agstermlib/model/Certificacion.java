/*
 * Mutable record for one certification: a serial number, a certified flag, a byte reason code,
 * certification and expiry dates, a certifying-centre id and an offset/slope pair, each read and
 * written through plain accessors that check nothing.
 */
package com.qualario.lib.agstermlib.model;

import java.util.Date;

public class Certificacion {

    private int numSerie = 0;
    private boolean certificado = false;
    private byte motivoCertificacion = 0;
    /**
     * Both dates start at new Date(0L), the epoch instant, and the id starts as an empty string,
     * so a new instance returns no nulls. The getters hand back the stored Date object itself, so
     * changing it alters this record.
     */
    private Date fechaCertificacion = new Date(0L);
    private Date fechaExpiracion = new Date(0L);
    private String idCentroCertificador = "";
    /**
     * offset starts at 0 and slope at 1. The setters store any double as given, including NaN,
     * infinities or a zero slope.
     */
    private double offset = 0;
    private double slope = 1;

    public int getNumSerie() {
        return numSerie;
    }

    public void setNumSerie(int numSerie) {
        this.numSerie = numSerie;
    }

    public boolean isCertificado() {
        return certificado;
    }

    public void setCertificado(boolean certificado) {
        this.certificado = certificado;
    }

    public byte getMotivoCertificacion() {
        return motivoCertificacion;
    }

    public void setMotivoCertificacion(byte motivoCertificacion) {
        this.motivoCertificacion = motivoCertificacion;
    }

    public Date getFechaCertificacion() {
        return fechaCertificacion;
    }

    public void setFechaCertificacion(Date fechaCertificacion) {
        this.fechaCertificacion = fechaCertificacion;
    }

    public Date getFechaExpiracion() {
        return fechaExpiracion;
    }

    public void setFechaExpiracion(Date fechaExpiracion) {
        this.fechaExpiracion = fechaExpiracion;
    }

    public String getIdCentroCertificador() {
        return idCentroCertificador;
    }

    public void setIdCentroCertificador(String idCentroCertificador) {
        this.idCentroCertificador = idCentroCertificador;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public double getSlope() {
        return slope;
    }

    public void setSlope(double slope) {
        this.slope = slope;
    }
}
