package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaModoLaboratorio;

/**
 * Consulta el estado de modo laboratorio del terminal.
 * 
 *
 */
public class PeticionConsultaModoLaboratorio extends Trama40Peticion {

	
	/**
	 * Constructor.
	 * 
	 * @param numSer Número de serie del receptor (terminal) de la petición.
	 */
	public PeticionConsultaModoLaboratorio(int numSer) {
		comando = 5;
		numSerieDestino = numSer;
	}
	
	/**
	 * Only a RespuestaConsultaModoLaboratorio counts as the answer to this request.
	 */
	protected Class[] getRespuestas() {
		return new Class[] { RespuestaConsultaModoLaboratorio.class };
	}	
}
