/*
 * Builds the command 0x32 request that carries one slice of a file. getData appends the file id,
 * the slice's starting offset as four big-endian bytes, and then the slice itself. The reply is
 * RespuestaBloqueRecibidoMTi, which holds either an error code or an offset.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaBloqueRecibidoMTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionEnviarBloqueTelecargaMTi extends PeticionMTi 
{
	private byte idFichero;
	private byte[] fichero;
	private int offset;
	private int tamano;
		
	
	///////////////////////////////////
	
	public PeticionEnviarBloqueTelecargaMTi(byte idFichero,byte[] fichero,int offset,int tamano)
	{
		super((byte)0x32);
		
		this.idFichero = idFichero;
		this.fichero = fichero;
		this.offset = offset;
		this.tamano = tamano;
	}
	
	////////////////////////////////////
	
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
    	
    	baos.write(idFichero);   	
    	
    	// Offset del bloque en 4 bytes
    	baos.write(offset >> 24 & 0x00FF);
    	baos.write(offset >> 16 & 0x00FF);
    	baos.write(offset >> 8 & 0x00FF);
    	baos.write(offset & 0x00FF);    
    	
    	// This copies tamano bytes starting at offset, so offset + tamano must not exceed
    	// fichero.length or write throws IndexOutOfBoundsException. For example, offset 512 with
    	// tamano 256 sends bytes 512 to 767.
    	baos.write(fichero,offset,tamano);
    	
    	data = baos.toByteArray();
    			
    	baos.close();
    	
    	return data;
    }
	
	/**
	 * The reply type is parsed from byte 13 onward into either an error code or a four-byte
	 * offset.
	 */
	@Override
	protected Class[] getRespuestas()
	{
		return new Class[] {
				RespuestaBloqueRecibidoMTi.class
		};
	}
}
