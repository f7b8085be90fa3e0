/*
 * Describes a device configuration in which a byte bitmap, parametros, marks which of the settings
 * carry a valid value; the Param* constants are the bits of that bitmap and tieneParametro tests
 * them. notificacionesAuto and parametrosOcultos are bitmaps of their own. The value setters do
 * not touch parametros, so filling a setting does not mark it valid; its bit has to be set through
 * the constructor or setParametros. equals compares every field whether or not its bit is set.
 */
package com.qualario.lib.agstermlib.model;

import java.util.Objects;

public class ConfiguracionTermotel {
	/**
	 * The union of the seven single-bit flags below (1|2|4|8|16|32|64 = 127); the top bit of the
	 * byte is not one of the flags.
	 */
	public static final byte ParamTodos = (byte)0x7F;				// 01111111;
	public static final byte ParamNumSerie = 1;						// 00000001;
	public static final byte ParamFrecuenciaRegistroLegal = 2;		// 00000010;
	public static final byte ParamTiempoBajaSonda = 4;				// 00000100;
	public static final byte ParamNotificacionesAuto = 8;			// 00001000;
	public static final byte ParamClaveFirma= 16;					// 00010000;
	public static final byte ParamNumMuestrasMedia = 32;			// 00100000;
	public static final byte ParamParametrosOcultos = 64;			// 01000000;
	
	/**
	 * Bits follow the Param* constants; the reintentos and timeout fields have no bit of their
	 * own.
	 */
	private byte parametros = 0;					// bitmap de los campos con valor válido
	
	private int numSerie = 0;						// numero de serie del termotel
	private byte minFrecuenciaRegistroLegal = 0;
	private short minBajaSonda = 0;
	private byte notificacionesAuto = 0;			// bitmap
	private String claveFirma = "";
	private byte numMuestrasMedia = 0;
	private byte parametrosOcultos = 0;				// bitmap
	private byte reintentosComSondas = 0;
	private byte timeoutConsultaTemp = 0;
	private byte timeoutConsultaCert = 0;

	public ConfiguracionTermotel() {
		
	}
	
	/**
	 * Only records which settings are valid; every value field keeps its default of 0 or the empty
	 * string.
	 */
	public ConfiguracionTermotel(byte parametrosValidos) {
		parametros = parametrosValidos;		
	}
	
	/**
	 * True only when every bit of parametro is set: with parametros = 5,
	 * tieneParametro(ParamNumSerie) is true (5&1 == 1) and
	 * tieneParametro(ParamFrecuenciaRegistroLegal) is false (5&2 == 0); tieneParametro(ParamTodos)
	 * is true only when all seven flags are set.
	 */
	public boolean tieneParametro(int parametro) {
		return (parametros&parametro)==parametro;
	}
	
	public byte getParametros() {
		return parametros;
	}

	public void setParametros(byte parametros) {
		this.parametros = parametros;
	}

	public int getNumSerie() {
		return numSerie;
	}

	public void setNumSerie(int numSerie) {
		this.numSerie = numSerie;
	}

	public byte getMinFrecuenciaRegistroLegal() {
		return minFrecuenciaRegistroLegal;
	}

	public void setMinFrecuenciaRegistroLegal(byte minFrecuenciaRegistroLegal) {
		this.minFrecuenciaRegistroLegal = minFrecuenciaRegistroLegal;
	}

	public short getMinBajaSonda() {
		return minBajaSonda;
	}

	public void setMinBajaSonda(short minBajaSonda) {
		this.minBajaSonda = minBajaSonda;
	}

	public byte getNotificacionesAuto() {
		return notificacionesAuto;
	}

	public void setNotificacionesAuto(byte notificacionesAuto) {
		this.notificacionesAuto = notificacionesAuto;
	}

	public String getClaveFirma() {
		return claveFirma;
	}

	public void setClaveFirma(String claveFirma) {
		this.claveFirma = claveFirma;
	}

	public byte getNumMuestrasMedia() {
		return numMuestrasMedia;
	}

	public void setNumMuestrasMedia(byte numMuestrasMedia) {
		this.numMuestrasMedia = numMuestrasMedia;
	}

	public byte getParametrosOcultos() {
		return parametrosOcultos;
	}

	public void setParametrosOcultos(byte parametrosOcultos) {
		this.parametrosOcultos = parametrosOcultos;
	}
	
	public byte getReintentosComSondas() {
		return reintentosComSondas;
	}

	public void setReintentosComSondas(byte reintentosComSondas) {
		this.reintentosComSondas = reintentosComSondas;
	}
	
	public byte getTimeoutConsultaTemp() {
		return timeoutConsultaTemp;
	}

	public void setTimeoutConsultaTemp(byte timeoutConsultaTemp) {
		this.timeoutConsultaTemp = timeoutConsultaTemp;
	}

	public byte getTimeoutConsultaCert() {
		return timeoutConsultaCert;
	}

	public void setTimeoutConsultaCert(byte timeoutConsultaCert) {
		this.timeoutConsultaCert = timeoutConsultaCert;
	}

	@Override
    public boolean equals(Object obj) {
        boolean iguales = false;
        if (obj!=null && obj instanceof ConfiguracionTermotel) {
            ConfiguracionTermotel otra = (ConfiguracionTermotel)obj;
            // Objects.equals is used for claveFirma so a null key equals another null key without
            // throwing; the other fields are primitives compared with ==.
            if (parametros                 == otra.getParametros()  && 
            	numSerie                   == otra.getNumSerie() &&
            	minFrecuenciaRegistroLegal == otra.getMinFrecuenciaRegistroLegal() &&
            	minBajaSonda               == otra.getMinBajaSonda() && 
            	notificacionesAuto         == otra.getNotificacionesAuto() && 
            	Objects.equals(claveFirma, otra.getClaveFirma()) && 
            	numMuestrasMedia           == otra.getNumMuestrasMedia() && 
            	parametrosOcultos          == otra.getParametrosOcultos() && 
            	reintentosComSondas        == otra.getReintentosComSondas() && 
            	timeoutConsultaTemp        == otra.getTimeoutConsultaTemp() && 
            	timeoutConsultaCert        == otra.getTimeoutConsultaCert()) {
            	iguales = true;
            }           
        }

        return iguales;
    }
}
