/*
 * Response type with command 0x31 that extracts both the command being rejected and an error code.
 * The superclass stores the frame, then the constructor takes the rejected command and init reads
 * the error code.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

public class NACK_MTi extends Trama40Respuesta
{
	private byte codigoError = 0;
	
	//////////////////////////
	
	public NACK_MTi()
	{
		this.comando = 0x31;
	}
	
	public NACK_MTi(byte[] data) 
    	throws TramaNoValidaException 
    {
         super(data);
         
         // Guardamos el comando de respuesta del MT-i
         this.respuestaComando = data[14];
         
         // This read of byte 14 of the caller's array runs before init and outside init's error
         // handling.
         init();
    }
    
    //////////////////////////////
    
    @Override
    public Trama40Respuesta fromRaw(byte[] data) 
    	throws TramaNoValidaException 
    {
        return new NACK_MTi(data);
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
			// The error code is byte 15 of raw, one position after respuestaComando. A frame too
			// short for it ends as TramaNoValidaException.
			codigoError = this.raw[15];
		}
		catch(Exception e)
		{
			LogHelper.e(e.getMessage(),e);
			throw new TramaNoValidaException();
		}
    }
}
