/*
 * Builds the command 0x34 request for a downloaded file. After the superclass payload it appends
 * the file id, four zero bytes, the file length and a 16-bit checksum from the inherited crc16.
 * The reply expected is ACK_MTi.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionVerificarFicheroTelecargaMTi extends PeticionMTi
{
	private byte idFichero;
	private byte[] fichero;
	
	///////////////////////////////////
	
	public PeticionVerificarFicheroTelecargaMTi()
	{
		super((byte)0x34);
	}
	
	public PeticionVerificarFicheroTelecargaMTi(byte idFichero,byte[] fichero)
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
    	crc = crc16(this.fichero);
    	
    	baos.write(idFichero);
    	// Four zero bytes sit between the id and the length, so here the length starts five bytes
    	// after the inherited payload, not one byte after as in the 0x31 request.
    	baos.write(new byte[]{0,0,0,0});
    	
    	// The length goes out big-endian, so a 1024-byte file (0x400) is written as 00 00 04 00.
    	baos.write(tamano >> 24 & 0x00FF);
    	baos.write(tamano >> 16 & 0x00FF);
    	baos.write(tamano >> 8 & 0x00FF);
    	baos.write(tamano & 0x00FF);

    	// The checksum is sent high byte then low. The mask removes the sign bits that the shift
    	// brings in for a negative short.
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
