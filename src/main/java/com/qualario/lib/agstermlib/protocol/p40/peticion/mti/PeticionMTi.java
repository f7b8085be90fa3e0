/*
 * Base request that sets the destination and the destination serial number to 0 and stores the
 * command byte each subclass passes in.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.peticion.Trama40Peticion;

public class PeticionMTi extends Trama40Peticion 
{
	public PeticionMTi(byte comando)
	{
		this.destino = 0;
		this.numSerieDestino = 0;
		this.comando = comando;
	}
}
