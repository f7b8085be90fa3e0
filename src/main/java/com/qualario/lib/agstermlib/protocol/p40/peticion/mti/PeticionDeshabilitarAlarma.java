/*
 * Builds the command 0x16 request. Its payload is the superclass payload followed by two fixed
 * bytes, 0x05 and 0x00, and getRespuestas names ACK_MTi as the accepted reply.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionDeshabilitarAlarma extends PeticionMTi
{
	public PeticionDeshabilitarAlarma()
	{
		super((byte)0x16);
	}
	
	///////////////////////////////////
	
	@Override
    protected byte[] getData()
    	throws IOException
    {    			
    	byte[] data;
        
    	data = super.getData();
    	
    	//////////////////////
    	
    	ByteArrayOutputStream baos;

    	baos = new ByteArrayOutputStream();
    	
    	// The inherited payload is copied first, so the two fixed bytes always come last.
    	baos.write(data,0,data.length);
    	
    	baos.write(0x05);
    	
    	baos.write(0x00);
    	
    	data = baos.toByteArray();
    			
    	baos.close();
    	
    	return data;
    }
	
	@Override
	protected Class[] getRespuestas()
	{
		return new Class[] {
				ACK_MTi.class
		};
	}
}
