/*
 * Queries with command byte 0x02, sending a parameter mask after the base class's data, and
 * expects RespuestaConsultaConfiguracionModem.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaConfiguracionModem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionConsultaConfiguracionModem extends PeticionMTi
{
	private int parametros = 0;

	public PeticionConsultaConfiguracionModem(int parametros)
	{
		super((byte) 0x02);
		this.parametros = parametros;
	}

	@Override
	protected Class<?>[] getRespuestas()
	{
		return new Class<?>[] {RespuestaConsultaConfiguracionModem.class};
	}

	@Override
	protected byte[] getData() throws IOException
	{
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);

		// Only the low 24 bits go out, big-endian: 0x000A0B is sent as 00 0A 0B, and bits above 23
		// are dropped.
		baos.write( (this.parametros >> 16) & 0xFF );
		baos.write( (this.parametros >> 8) & 0xFF );
		baos.write( (this.parametros >> 0) & 0xFF );

		data = baos.toByteArray();
		baos.close();
		return data;
	}
}
