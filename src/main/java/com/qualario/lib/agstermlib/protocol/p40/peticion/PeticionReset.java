package com.qualario.lib.agstermlib.protocol.p40.peticion;

/**
 * Petición de reseteo de un terminal.
 * 
 *
 */
public class PeticionReset extends Trama40Peticion {

	/**
	 * Constructor.
	 * 
	 * @param numSer Número de serie del receptor (terminal) de la petición.
	 */
	public PeticionReset(int numSer) {
		comando = 18;
		numSerieDestino = numSer;
	}
	
	/**
	 * A reset is sent only once and never retried.
	 */
	public boolean canRetry() {
		return false;
	}	
}
