/*
 * Response type with command 0x13. The no-argument constructor only sets the command, the
 * byte-array constructor leaves parsing to the superclass, and fromRaw builds a new ACK from
 * received bytes.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;

public class ACK extends Trama40Respuesta
{
	public ACK()
	{
		this.comando = 0x13;
	}
	
    public ACK(byte[] data) 
    	throws TramaNoValidaException 
    {
         super(data);
    }
    
    //////////////////////////////////
    
    @Override
    public Trama40Respuesta fromRaw(byte[] data) 
    	throws TramaNoValidaException 
    {
        return new ACK(data);
    }
}
