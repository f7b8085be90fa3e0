package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaEstadoActual;

/**
 * Petición de estado actual del terminal.
 * 
 *
 */
public class PeticionEstadoActual extends Trama40Peticion {

	
	/**
	 * Constructor.
	 * 
	 * @param numSerie Número de serie del receptor (terminal) de la petición.
	 */
	public PeticionEstadoActual(int numSerie) {
		comando = 3;
		numSerieDestino = numSerie;
	}
	
	/**
	 * Only a RespuestaEstadoActual counts as the answer to this request.
	 */
	protected Class[] getRespuestas() {
		return new Class[] { RespuestaEstadoActual.class };
	}	
}
