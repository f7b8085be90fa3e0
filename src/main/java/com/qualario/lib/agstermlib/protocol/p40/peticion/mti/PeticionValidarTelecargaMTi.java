/*
 * Builds the command 0x36 request. Its payload is the superclass payload plus a single 0xFF byte,
 * and getRespuestas names ACK_MTi as the accepted reply.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionValidarTelecargaMTi extends PeticionMTi
{
	public PeticionValidarTelecargaMTi()
	{
		super((byte)0x36);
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
    	
    	baos.write(data,0,data.length);
    	
    	baos.write(0xFF);
    	
    	data = baos.toByteArray();
    			
    	// toByteArray has already taken its copy, and closing a ByteArrayOutputStream has no
    	// effect on it.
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
