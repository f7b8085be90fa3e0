/*
 * Queries with command byte 0x44, shared with PeticionConfiguracionGPS, and expects
 * RespuestaConsultaConfiguracionGPS.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaConfiguracionGPS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionConsultaConfiguracionGPS extends PeticionMTi
{
	public PeticionConsultaConfiguracionGPS()
	{
		super((byte) 0x44);
	}

	@Override
	protected Class<?>[] getRespuestas()
	{
		return new Class<?>[] {RespuestaConsultaConfiguracionGPS.class};
	}

	@Override
	protected byte[] getData() throws IOException
	{
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);

		// The single byte 255 takes the place of the state the set request writes first.
		baos.write(255);

		data = baos.toByteArray();
		baos.close();
		return data;
	}

}
