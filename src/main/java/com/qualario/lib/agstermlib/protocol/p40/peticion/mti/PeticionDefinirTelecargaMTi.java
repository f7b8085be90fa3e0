/*
 * Builds the command 0x31 request that declares a file for download. getData starts from the
 * payload the superclass returns and then appends the file id, the file length and a 16-bit
 * checksum that the inherited crc16 computes over the file. getRespuestas names ACK_MTi as the
 * expected reply.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionDefinirTelecargaMTi extends PeticionMTi
{
	private byte idFichero;
	private byte[] fichero;
	
	///////////////////////////////////
	
	public PeticionDefinirTelecargaMTi()
	{
		super((byte)0x31);
	}
	
	public PeticionDefinirTelecargaMTi(byte idFichero,byte[] fichero)
	{
		this();
				
		this.idFichero = idFichero;
		this.fichero = fichero;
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
    	int tamano;
    	short crc;
    	
    	baos = new ByteArrayOutputStream();
    	
    	baos.write(data,0,data.length);
    	
    	tamano = this.fichero.length;
    	crc = crc16(fichero);
    	
    	baos.write(idFichero);
    	
    	// The length is written as four bytes, most significant first, so a 70000-byte file
    	// (0x00011170) goes out as 00 01 11 70.
    	baos.write(tamano >> 24 & 0x00FF);
    	baos.write(tamano >> 16 & 0x00FF);
    	baos.write(tamano >> 8 & 0x00FF);
    	baos.write(tamano & 0x00FF);
    	
    	// The short checksum is sent high byte then low. The shift widens it to int with sign
    	// extension, and the 0xFF mask keeps only the wanted byte.
    	baos.write(crc >> 8 & 0x00FF);
    	baos.write(crc & 0x00FF);
    	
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
