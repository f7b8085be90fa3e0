/*
 * Holds one sensor reading for an alias at a date; a single valor is returned by getTemperatura,
 * getHumedad and getValor alike, so the caller decides which quantity it is.
 */
package com.qualario.lib.agstermlib.model;

import java.util.Date;

public class LecturaTemperatura {
    private String alias;
    private Date fecha;
    private double valor;			// humedad o temperatura
    private int numSerie;
    /**
     * Stays Double.MAX_VALUE when the three-argument constructor is used, so getTemperaturaMedia
     * then returns that value rather than an average.
     */
    private double temperaturaMedia = Double.MAX_VALUE;
    private boolean legal = false;

    public LecturaTemperatura(String alias, Date fecha, double valor) {
        this.alias = alias;
        this.fecha = fecha;
        this.valor = valor;
        this.legal = true;
    }
    
    public LecturaTemperatura(String alias, int numSerie, Date fecha, double valor, double valorMedia, boolean legal) {
        // Chains to the short constructor, which sets legal to true, then overwrites legal with
        // the argument.
        this(alias, fecha, valor);
        this.numSerie = numSerie;
        this.temperaturaMedia = valorMedia;
        this.legal = legal;
    }

    public String getAlias() {
        return alias;
    }

    public Date getFecha() {
        return fecha;
    }
    
    public double getTemperatura() {
        return valor;
    }
    
    public double getTemperaturaMedia() {
        return temperaturaMedia;
    }    

    public double getHumedad() {
        return valor;
    }
    
    public double getValor() {
        return valor;
    }
    
    public boolean isLegal() {
    	return legal;
    }
    
    public int getNumSerie() {
    	return numSerie;
    }

	@Override
	public String toString() {
		return "LecturaTemperatura{alias='" + alias + "', fecha=" + fecha + ", valor=" + valor
				+ ", temperaturaMedia=" + temperaturaMedia + ", legal=" + legal + "}";
	}
    
    
}
