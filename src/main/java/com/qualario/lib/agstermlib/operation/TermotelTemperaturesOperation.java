package com.qualario.lib.agstermlib.operation;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.DescargaTemperaturas;

import java.util.Date;

/**
 * Base class for temperature downloads between the start and end dates.
 */
public abstract class TermotelTemperaturesOperation extends TermotelOperation {
	/** Fecha de inicio. */
	protected Date start;
	
	/** Fecha de fin. */
	protected Date end;
	
	public TermotelTemperaturesOperation(
			TermotelConnection termotelConnection,
			Date start,
			Date end) {
		super(termotelConnection);
		this.start = start;
		this.end = end;
	}

	/**
	 * Pone en marcha la operación.
	 * 
	 * @param start fecha de inicio
	 * @param end   fecha de fin
	 */
	public void start(Date start,
			Date end) {
		this.start = start;
		this.end = end;
		super.start();
	}
	
	public Date getStart() {
		return start;
	}
	
	public Date getEnd() {
		return end;
	}

	public abstract DescargaTemperaturas getTemperatureDownload();
};
