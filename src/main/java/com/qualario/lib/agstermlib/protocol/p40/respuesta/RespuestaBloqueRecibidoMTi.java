/*
 * Decodes the device's reply to a sent download block. After the superclass stores the frame, init
 * reads byte 13 and records either an error code or a four-byte offset, and the getters expose
 * whichever was found.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

public class RespuestaBloqueRecibidoMTi extends Trama40Respuesta 
{
	private boolean error = false;
	private byte codigoError = 0;
	private int offset = 0;
	
	//////////////////////
	
	public RespuestaBloqueRecibidoMTi()
	{
		this.comando = 0x40;
	}
	
	public RespuestaBloqueRecibidoMTi(byte[] data)
		throws TramaNoValidaException 
	{
        super(data);
        
        init();
	}
	
	/////////////////////////
	
	@Override
    public Trama40Respuesta fromRaw(byte[] data) 
    	throws TramaNoValidaException 
    {
        return new RespuestaBloqueRecibidoMTi(data);
    }
	
	private void init()
		throws TramaNoValidaException
	{
		try
		{					
			int pos = 13;
			
			// Si el primer byte es 0xFF hay error y el siguiente es el codigo de error;
			// si no, es el primero de los 4 bytes del offset
			byte errorByte = this.raw[pos];
			
			if((errorByte & 0xFF) == 0xFF)
			{
				this.error = true;
				// The error code is byte 14. No offset is parsed in this branch, so getOffset
				// stays 0. An offset whose top byte is 0xFF is always read as an error.
				this.codigoError = this.raw[14];
			}
			else
			{
				this.error = false;
				
				// Each byte is shifted into place and masked so a negative byte's sign bits do not
				// spill into the higher bytes. For example, 00 00 02 00 gives 512.
				offset = (this.raw[pos++] << 24) & 0xFF000000;
				offset |= (this.raw[pos++] << 16) & 0x00FF0000;
				offset |= (this.raw[pos++] << 8) & 0x0000FF00;
				offset |= 0x000000FF & this.raw[pos++];				
			}
		}
		catch(Exception e)
		{
			LogHelper.e(e.getMessage(), e);
			// A frame too short for these reads ends here as TramaNoValidaException.
			throw new TramaNoValidaException();
		}
	}

	public boolean isError()
	{
		return error;
	}
	
	public byte getCodigoError() {
		return codigoError;
	}
	
	public int getOffset()
	{
		return this.offset;
	}
}
