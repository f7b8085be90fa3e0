package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK_MTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Enables the alarm: command 0x16 with the payload 0x05, 0x01, the mirror of
 * PeticionDeshabilitarAlarma; answered with ACK_MTi or NACK_MTi.
 */
public class PeticionConfiguracionAlarma extends PeticionMTi
{
	public PeticionConfiguracionAlarma()
	{
		super((byte)0x16);
	}

	@Override
	protected byte[] getData() throws IOException
	{
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// The base data from PeticionMTi goes first, and the two payload bytes follow it in this
		// order.
		baos.write(data, 0, data.length);
		baos.write(0x05);
		baos.write(0x01);

		data = baos.toByteArray();
		// The array is already taken. Closing a ByteArrayOutputStream has no effect on it.
		baos.close();
		return data;
	}

	@Override
	protected Class<?>[] getRespuestas()
	{
		return new Class<?>[] {ACK_MTi.class, NACK_MTi.class};
	}
}
