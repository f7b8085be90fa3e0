/*
 * Response type with command 0x30. It adds nothing to the superclass parsing, and fromRaw wraps
 * received bytes in a new ACK_MTi, the reply the MTi requests above expect.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;

public class ACK_MTi extends Trama40Respuesta
{
	public ACK_MTi()
	{
		this.comando = 0x30;
	}
	
    public ACK_MTi(byte[] data) 
    	throws TramaNoValidaException 
    {
         super(data);
    }
    
    //////////////////////////////////
    
    @Override
    public Trama40Respuesta fromRaw(byte[] data) 
    	throws TramaNoValidaException 
    {
        return new ACK_MTi(data);
    }
}
