/*
 * Serializes command byte 0x21, which echoes a sequence byte and a command byte, in that order,
 * after the base class's data. canRetry is overridden to return false. With no getRespuestas
 * override, it uses whatever PeticionMTi returns.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionConfirmacionMTi extends PeticionMTi
{
	private byte respuestaSecuencia = 0x00;
	private byte respuestaComando = 0x00;

	public PeticionConfirmacionMTi(byte respuestaSecuencia, byte respuestaComando)
	{
		super((byte) 0x21);
		this.respuestaSecuencia = respuestaSecuencia;
		this.respuestaComando = respuestaComando;
	}

	@Override
	public boolean canRetry()
	{
		return false;
	}

	@Override
	protected byte[] getData() throws IOException
	{
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);

		baos.write( this.respuestaSecuencia );
		baos.write( this.respuestaComando );

		data = baos.toByteArray();
		baos.close();
		return data;
	}
}
