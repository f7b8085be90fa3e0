package com.qualario.lib.agstermlib.operation;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.Incidencia;

import java.util.Date;
import java.util.List;

/**
 * Operación de descarga de incidencias.
 */
public abstract class TermotelIncidencesOperation extends TermotelOperation {

	/** Fecha de inicio. */
	protected Date start;
	
	/** Fecha de fin. */
	protected Date end;

	/** Tipo de incidencias. */
	protected int type;

	/**
	 * Crea la operación de descarga de incidencias.
	 *
	 * @param termotelConnection     conexión a usar
	 * @param type tipo de incidencia a descargar
	 * @param start fecha de inicio
	 * @param end   fecha de fin
	 */
	public TermotelIncidencesOperation(TermotelConnection termotelConnection,
			int type,
			Date start,
			Date end) {
		// Registers this operation as a connection listener before the dates and type are stored.
		super(termotelConnection);
		this.start = start;
		this.end = end;
		this.type = type;
		
	}
	
	/** @return fecha de inicio. */
	public Date getStart() {
		return start;
	}
	
	/** @return fecha de fin. */
	public Date getEnd() {
		return end;
	}
	
	/**
	 * Pone en marcha la operación.
	 * 
	 * @param type   tipo de incidencia a descargar.
	 * @param start fecha de inicio
	 * @param end   fecha de fin
	 */
	public void start(int type,
			Date start,
			Date end) {
		this.type = type;
		this.start = start;
		this.end = end;
		super.start();
	}
	
	/** @return las incidencias descargadas. */
	public abstract List<Incidencia> getIncidences();
};
