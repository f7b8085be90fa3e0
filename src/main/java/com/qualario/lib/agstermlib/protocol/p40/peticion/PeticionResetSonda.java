package com.qualario.lib.agstermlib.protocol.p40.peticion;

/**
 * Petición de reseteo de una sonda.
 * 
 *
 */
public class PeticionResetSonda extends Trama40Peticion {

	/**
	 * Constructor.
	 * 
	 * @param numSerieSonda Número de serie de la sonda.
	 */
	public PeticionResetSonda(int numSerieSonda) {
		comando = 4;
		// Destination 2 addresses a probe instead of the terminal.
		destino = 2;
		numSerieDestino = numSerieSonda == 0 ? 16777215 : numSerieSonda; // un número de serie 0 se envía como 0xFFFFFF
	}	
}
