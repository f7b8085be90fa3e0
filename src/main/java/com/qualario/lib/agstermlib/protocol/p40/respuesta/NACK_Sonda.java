/*
 * Response type with command 0x04 that extracts the rejected command and an error code. Both come
 * one byte earlier than in NACK_MTi: byte 13 of the received array and byte 14 of raw.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

public class NACK_Sonda extends Trama40Respuesta
{
	private byte codigoError = 0;
	
	//////////////////////////
	
	public NACK_Sonda()
	{
		this.comando = 0x04;
	}
	
	public NACK_Sonda(byte[] data) 
    	throws TramaNoValidaException 
    {
         super(data);
         
         this.respuestaComando = data[13];
         
         // Byte 13 is read before init and outside its try, so only the read of byte 14 is turned
         // into TramaNoValidaException.
         init();
    }
    
    //////////////////////////////
    
    @Override
    public Trama40Respuesta fromRaw(byte[] data) 
    	throws TramaNoValidaException 
    {
        return new NACK_Sonda(data);
    }
    
    public byte getCodigoError()
    {
    	return codigoError;
    }
    
	private void init()
    	throws TramaNoValidaException 
    {
		try
		{
			codigoError = this.raw[14];
		}
		catch(Exception e)
		{
			LogHelper.e(e.getMessage(),e);
			throw new TramaNoValidaException();
		}
    }
}
