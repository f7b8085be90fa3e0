/*
 * Sends command byte 0x33, appending one file identifier byte after the base class's data, and
 * expects ACK_MTi.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionConsultaEstadoTelecargaMTi extends PeticionMTi
{
	private byte idFichero;

	public PeticionConsultaEstadoTelecargaMTi(byte idFichero)
	{
		super((byte) 0x33);
		this.idFichero = idFichero;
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

		// Only the identifier is sent. Unlike PeticionAplicarTelecargaMTi, no length or CRC
		// follows it.
		baos.write(this.idFichero);

		data = baos.toByteArray();
		baos.close();
		return data;
	}
}
