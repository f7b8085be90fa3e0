/*
 * Holds the low-power-mode settings as plain signed byte and short fields: a mode byte, two
 * parallel sets of hours-without-battery and periodic-report-minutes values (Tipo1 and Tipo2), and
 * two shared seconds values. Callers fill it through setters and compare instances with equals,
 * which treats two configurations as equal only when all seven fields match.
 */
package com.qualario.lib.agstermlib.model;

public class ConfiguracionModoBajoConsumo {
	/**
	 * Every field starts at 0, so a new instance equals any other instance on which no setter has
	 * been called.
	 */
	private byte modo = 0;                
	
	// Config Tipo 1
	private byte horasSinBateriaAntesMBCTipo1 = 0;		
	/**
	 * Stored as a signed short, so values up to 32767 round-trip; a larger int cast to short
	 * wraps, e.g. (short)40000 is stored as -25536.
	 */
	private short minutosReportesPeriodicosTipo1 = 0;	

	// Config Tipo 2
	private byte horasSinBateriaAntesMBCTipo2 = 0;		
	private short minutosReportesPeriodicosTipo2 = 0;	
	
	// Parametros comunes
	private byte segundosAbandonoPrevioReportePeriodico = 0;
	private byte segundosDespiertoDespuesReportePeriodico = 0;

	public byte getModo() {
		return modo;
	}

	/**
	 * Takes a signed byte: a value such as 200 must be passed as (byte)200 and is then stored and
	 * returned as -56.
	 */
	public void setModo(byte modo) {
		this.modo = modo;
	}

	public byte getHorasSinBateriaAntesMBCTipo1() {
		return horasSinBateriaAntesMBCTipo1;
	}

	public void setHorasSinBateriaAntesMBCTipo1(byte horasSinBateriaAntesMBCTipo1) {
		this.horasSinBateriaAntesMBCTipo1 = horasSinBateriaAntesMBCTipo1;
	}

	public short getMinutosReportesPeriodicosTipo1() {
		return minutosReportesPeriodicosTipo1;
	}

	public void setMinutosReportesPeriodicosTipo1(short minutosReportesPeriodicosTipo1) {
		this.minutosReportesPeriodicosTipo1 = minutosReportesPeriodicosTipo1;
	}

	public byte getHorasSinBateriaAntesMBCTipo2() {
		return horasSinBateriaAntesMBCTipo2;
	}

	public void setHorasSinBateriaAntesMBCTipo2(byte horasSinBateriaAntesMBCTipo2) {
		this.horasSinBateriaAntesMBCTipo2 = horasSinBateriaAntesMBCTipo2;
	}

	public short getMinutosReportesPeriodicosTipo2() {
		return minutosReportesPeriodicosTipo2;
	}

	public void setMinutosReportesPeriodicosTipo2(short minutosReportesPeriodicosTipo2) {
		this.minutosReportesPeriodicosTipo2 = minutosReportesPeriodicosTipo2;
	}

	public byte getSegundosAbandonoPrevioReportePeriodico() {
		return segundosAbandonoPrevioReportePeriodico;
	}

	public void setSegundosAbandonoPrevioReportePeriodico(byte segundosAbandonoPrevioReportePeriodico) {
		this.segundosAbandonoPrevioReportePeriodico = segundosAbandonoPrevioReportePeriodico;
	}

	public byte getSegundosDespiertoDespuesReportePeriodico() {
		return segundosDespiertoDespuesReportePeriodico;
	}

	public void setSegundosDespiertoDespuesReportePeriodico(byte segundosDespiertoDespuesReportePeriodico) {
		this.segundosDespiertoDespuesReportePeriodico = segundosDespiertoDespuesReportePeriodico;
	}

	@Override
    public boolean equals(Object obj) {
        boolean iguales = false;
        if (obj!=null && obj instanceof ConfiguracionModoBajoConsumo) {
            ConfiguracionModoBajoConsumo otra = (ConfiguracionModoBajoConsumo)obj;
            // Every field is a primitive, so == is a full value comparison; a subclass instance
            // also passes the instanceof check and can compare equal.
            if (modo                                 == otra.getModo()  && 
            	horasSinBateriaAntesMBCTipo1         == otra.getHorasSinBateriaAntesMBCTipo1()  && 
            	minutosReportesPeriodicosTipo1       == otra.getMinutosReportesPeriodicosTipo1()  && 
            	horasSinBateriaAntesMBCTipo2         == otra.getHorasSinBateriaAntesMBCTipo2()  && 
            	minutosReportesPeriodicosTipo2       == otra.getMinutosReportesPeriodicosTipo2() && 
            	segundosAbandonoPrevioReportePeriodico   == otra.getSegundosAbandonoPrevioReportePeriodico() &&
            	segundosDespiertoDespuesReportePeriodico == otra.getSegundosDespiertoDespuesReportePeriodico()   
            	) {
            	iguales = true;
            }           
        }

        return iguales;
    }
}
