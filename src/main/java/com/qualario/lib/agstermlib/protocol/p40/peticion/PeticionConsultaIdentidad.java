/*
 * Builds the identity query (command 0). The serial number is stored as numSerieOrigen, the
 * inherited frame is sent unchanged, and esRespuesta accepts either an ACK or a NACK.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK;

/**
 * Petición de consulta de identidad a un receptor (terminal).
 *  
 */
public class PeticionConsultaIdentidad extends Trama40Peticion {

	public PeticionConsultaIdentidad(int numSer) {
		comando = 0;
		numSerieOrigen = numSer;
	}

	protected Class[] getRespuestas() {
		return new Class[] { com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK.class, NACK.class };
	}	
}
