/*
 * Command 0x22 request with no extra payload; its canRetry reports that it must not be retried.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

public class PeticionResetMTi extends PeticionMTi
{
	public PeticionResetMTi()
	{
		super((byte)0x22);
	}
	
	//////////////////////////////
	
	@Override
	public boolean canRetry() {
		
		return false;
	}
}
