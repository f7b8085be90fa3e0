/*
 * Represents one probe: its model, alias, serial number, calibration values, latest temperature,
 * humidity, average and voltage, an attribute bitmap and a list of certifications. Readings start
 * at 150, and the validity checks compare against that value or a limit of 100. getNumSerieOficial
 * turns the raw serial into its printed form by type and model, and the certification getters all
 * read the last element of certificaciones, falling back to defaults when the list is empty.
 */
package com.qualario.lib.agstermlib.model;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Sonda {

	public static enum Modelo {Desconocido, ST02, ST03, SH01, SH02};
	
    public static final int TipoTemperatura = 0;
    public static final int TipoHumedad = 1;

    public static final int AtributoProducto = 1;
    
	/**
	 * Pads to five digits, e.g. 123 becomes "00123".
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat("00000");
	
    private Modelo modelo = Modelo.Desconocido;
    private String alias = "";
    private int numSerie;
    /**
     * 150 is the marker for no reading, also restored by invalidaTemperatura; isTempValida accepts
     * any value below 100.
     */
    private double temperatura = 150d;
    private int atributos = 0;
    private String descripcion = "";
    private String firmware = "";
    /**
     * Selects the serial format in getNumSerieOficial.
     */
    private int tipo = TipoTemperatura;
    private double temOffset;
    private double temSlope;
    private double humOffset;
    private double humSlope;
    private double humedad = 150d;
    private double voltaje;
    private double temperaturaMedia = 150d;
    private List<Certificacion> certificaciones = new ArrayList<>();
    

    public Modelo getModelo() {
		return modelo;
	}

	public void setModelo(Modelo modelo) {
		this.modelo = modelo;
	}
	
	/**
	 * Desconocido falls through to "?".
	 */
	public String getModeloStr() {
		switch (modelo) {
		case ST02: return "ST02";
		case ST03: return "ST03";
		case SH01: return "SH01";
		case SH02: return "SH02";
		default: 
			return "?";					
		}
	}
	

	/**
	 * A threshold test, unlike isTemperaturaValida which only rejects exactly 150: a temperature
	 * of 120 fails here but passes there.
	 */
	public boolean isTempValida() {		
		return temperatura < 100;
	}

	public boolean isTempMedValida() {
		return temperaturaMedia < 100;
	}
	
	public boolean isHumedadVadlida() {
		return humedad < 100;
	}
	
	public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getNumSerie() {
        return numSerie;
    }
    
    public String getNumSerieOficial() {
    	String numSerieStr = "";
    	
    	// Returns "" for serial 0 and also for any tipo other than temperature or humidity.
    	if (numSerie==0) {
    		numSerieStr = "";		// Sin número de serie
    	} else {
	    	if (tipo==TipoTemperatura) {
	    		if (modelo==Modelo.ST03) {
	    			// ST03 serials above 100000 drop that base: 100123 and 123 both print as
	    			// "03-00123", while exactly 100000 is not above it and prints as "03-100000".
	    			if (numSerie>100000) {
	    				numSerieStr = "03-" + decimalFormat.format(numSerie-100000);
	    			} else {
	    				numSerieStr = "03-" + decimalFormat.format(numSerie);
	    			}
	    		} else {
	    			numSerieStr = Integer.toString(numSerie);
	    		}
	    	} else if (tipo==TipoHumedad) {
	    		// Humidity serials are stored with 0x800000 added: 8388700 prints as "92".
	    		int offset = 8388608;		//0x800000
	    		numSerieStr = (numSerie-offset) + "";
	    	}
    	}
    	
    	return numSerieStr;
    }

    public void setNumSerie(int numSerie) {
        this.numSerie = numSerie;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public double getTemOffset() {
        return temOffset;
    }

    public void setTemOffset(double temOffset) {
        this.temOffset = temOffset;
    }

    public double getTemSlope() {
        return temSlope;
    }

    public void setTemSlope(double temSlope) {
        this.temSlope = temSlope;
    }

    public double getHumOffset() {
        return humOffset;
    }

    public void setHumOffset(double humOffset) {
        this.humOffset = humOffset;
    }

    public double getHumSlope() {
        return humSlope;
    }

    public void setHumSlope(double humSlope) {
        this.humSlope = humSlope;
    }

    public double getTemperatura() {
        return temperatura;
    }

    public void setTemperatura(double temperatura) {
        this.temperatura = temperatura;
    }
    
    public void invalidaTemperatura() {
        this.temperatura = 150d;
    }    

    public double getHumedad() {
        return humedad;
    }

    public void setHumedad(double humedad) {
        this.humedad = humedad;
    }

    public double getVoltaje() {
        return voltaje;
    }

    public void setVoltaje(double voltaje) {
        this.voltaje = voltaje;
    }

	public double getTemperaturaMedia() {
		return temperaturaMedia;
	}
	
	public void setTemperaturaMedia(double temperaturaMedia) {
		this.temperaturaMedia = temperaturaMedia;
	}  
	
    public int getAtributos() {
		return atributos;
	}
    
    public boolean haveAtributo(int atributo) {
    	// True if any bit of atributo is set, not all of them; haveAtributo(AtributoProducto)
    	// tests bit 0.
    	return (atributos&atributo)!=0;
    }

	public void setAtributos(int atributos) {
		this.atributos = atributos;
	}

	public List<Certificacion> getCertificaciones() {
		return certificaciones;
	}
	
	public boolean isCertificada() {
		// The last certification in the list is taken as the current one; an empty list means not
		// certified.
		return certificaciones.size()>0 ? certificaciones.get(certificaciones.size()-1).isCertificado() : false;
	}

	public Certificacion getCertificacion() {
		return certificaciones.size()>0 ? certificaciones.get(certificaciones.size()-1) : null;
	}
	
	public byte getMotivoCertificacion() {
		// With no certifications this returns 0, which getMovitoCertificacionStr shows as "Módulo
		// D".
		return certificaciones.size()>0 ? certificaciones.get(certificaciones.size()-1).getMotivoCertificacion() : 0;
	}
	
	public String getMovitoCertificacionStr() {
		switch (getMotivoCertificacion()) {
			case 0:
				return "Módulo D";
			case 1:
				return "Módulo F";
			default: 
				return "?";			
		}
	}
	
	public Date getFechaCertificacion() {
		// With no certifications this returns new Date(0), the epoch, rather than null.
		return certificaciones.size()>0 ? certificaciones.get(certificaciones.size()-1).getFechaCertificacion() : new Date(0);
	}
	
	public Date getFechaExpiracion() {
		return certificaciones.size()>0 ? certificaciones.get(certificaciones.size()-1).getFechaExpiracion() : new Date(0);
	}
	
	public String getIdCentroCertificador() {
		return certificaciones.size()>0 ? certificaciones.get(certificaciones.size()-1).getIdCentroCertificador() : "";
	}

	public boolean isTemperaturaValida() {
		return temperatura!=150d;
	}
	
	@Override
    public String toString() {
        // Leaves out modelo, atributos, voltaje, temperaturaMedia and the certifications.
        return "Sonda{" +
                "alias='" + alias + '\'' +
                ", numSerie=" + numSerie +
                ", descripcion='" + descripcion + '\'' +
                ", firmware='" + firmware + '\'' +
                ", tipo=" + tipo +
                ", temOffset=" + temOffset +
                ", temSlope=" + temSlope +
                ", humOffset=" + humOffset +
                ", humSlope=" + humSlope +
                ", temperatura=" + temperatura +
                ", humedad=" + humedad +
                '}';
    }	
}
