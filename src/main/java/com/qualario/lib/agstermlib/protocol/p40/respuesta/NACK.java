/*
 * Response type with command 0x14 that also extracts an error code. The byte-array constructor
 * lets the superclass store the frame in raw, and then init reads the code, which getCodigoError
 * returns.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

public class NACK extends Trama40Respuesta
{
	private byte codigoError = 0;
	
	//////////////////////////
	
	public NACK()
	{
		this.comando = 0x14;
	}
	
	public NACK(byte[] data) 
    	throws TramaNoValidaException 
    {
         super(data);
         
         init();
    }
    
    //////////////////////////////
    
    @Override
    public Trama40Respuesta fromRaw(byte[] data) 
    	throws TramaNoValidaException 
    {
        return new NACK(data);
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
			// The code is byte 15 of raw. A shorter or missing frame raises an exception that is
			// logged and rethrown as TramaNoValidaException.
			codigoError = this.raw[15];
		}
		catch(Exception e)
		{
			LogHelper.e(e.getMessage(),e);
			throw new TramaNoValidaException();
		}
    }
}
