/*
 * Response type with command 0x03. The byte-array constructor leaves all parsing to the
 * superclass, and fromRaw builds a new ACK_Sonda from received bytes.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;

public class ACK_Sonda extends Trama40Respuesta
{
	public ACK_Sonda()
	{
		this.comando = 0x03;
	}
	
    public ACK_Sonda(byte[] data) 
    	throws TramaNoValidaException 
    {
         super(data);
    }
    
    //////////////////////////////////
    
    @Override
    public Trama40Respuesta fromRaw(byte[] data) 
    	throws TramaNoValidaException 
    {
        return new ACK_Sonda(data);
    }
}
