package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaUbicacion;

/**
 * Consulta la ubicación del terminal.
 * 
 *
 */
public class PeticionConsultaUbicacion extends Trama40Peticion {

	
	/**
	 * Constructor.
	 * 
	 * @param numSerie Número de serie del receptor (terminal) de la petición.
	 */
	public PeticionConsultaUbicacion(int numSerie) {
		comando = 6;
		numSerieDestino = numSerie;
	}
	
	/**
	 * Only a RespuestaConsultaUbicacion counts as the answer to this request.
	 */
	protected Class[] getRespuestas() {
		return new Class[] { RespuestaConsultaUbicacion.class };
	}	
}
