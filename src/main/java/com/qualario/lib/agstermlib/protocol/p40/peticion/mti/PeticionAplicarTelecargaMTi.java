/*
 * Serializes the file-apply request, command byte 0x35. The payload is the base class's data, then
 * a file identifier, the file's length and its CRC. The file bytes themselves are not sent. Only
 * ACK_MTi is listed as the expected response. The no-argument constructor leaves fichero null, so
 * getData needs the two-argument form.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionAplicarTelecargaMTi extends PeticionMTi
{
	private byte idFichero;
	private byte[] fichero;

	public PeticionAplicarTelecargaMTi()
	{
		super((byte) 0x35);
	}

	public PeticionAplicarTelecargaMTi(byte idFichero, byte[] fichero)
	{
		this();
		this.idFichero = idFichero;
		this.fichero = fichero;
	}

	@Override
	protected Class<?>[] getRespuestas()
	{
		return new Class<?>[] {ACK_MTi.class};
	}

	@Override
	protected byte[] getData() throws IOException
	{
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);

		int tamano = fichero.length;
		short crc = crc16(fichero);
		baos.write(this.idFichero);
		// The length goes out big-endian in four bytes: 70000 (0x00011170) becomes 00 01 11 70.
		baos.write((tamano >> 24) & 0xFF);
		baos.write((tamano >> 16) & 0xFF);
		baos.write((tamano >> 8) & 0xFF);
		baos.write((tamano >> 0) & 0xFF);
		// The & 0xFF drops the sign bits that a negative short carries after the shift, so
		// (short)0xA1B2 is written as A1, then B2.
		baos.write((crc >> 8) & 0xFF);
		baos.write((crc >> 0) & 0xFF);

		data = baos.toByteArray();
		baos.close();
		return data;
	}
}
