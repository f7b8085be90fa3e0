/*
 * Serializes command byte 0x0D with the fixed payload bytes 2, 1, 5 after the base class's data.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK_MTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionConfiguracionNotif extends PeticionMTi
{
	public PeticionConfiguracionNotif()
	{
		super((byte)0x0D);
	}

	@Override
	protected Class<?>[] getRespuestas()
	{
		// Both ACK_MTi and NACK_MTi are listed as responses, whereas the other set requests in
		// this package list ACK_MTi alone.
		return new Class<?>[] {ACK_MTi.class, NACK_MTi.class};
	}

	@Override
	protected byte[] getData() throws IOException
	{
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		baos.write(data, 0, data.length);
		baos.write(2);
		baos.write(1);
		baos.write(5);

		data = baos.toByteArray();
		baos.close();
		return data;
	}
}
