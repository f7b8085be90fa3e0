/*
 * Queries with command byte 0x43, the same byte PeticionConfiguracionBajoConsumo sends, and
 * expects RespuestaConsultaConfiguracionBajoConsumo.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaConfiguracionBajoConsumo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionConsultaConfiguracionBajoConsumo extends PeticionMTi
{
	public PeticionConsultaConfiguracionBajoConsumo()
	{
		super((byte) 0x43);
	}

	@Override
	protected Class<?>[] getRespuestas()
	{
		return new Class<?>[] {RespuestaConsultaConfiguracionBajoConsumo.class};
	}

	@Override
	protected byte[] getData() throws IOException
	{
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);

		// 255 is the only payload byte added. It occupies the position where the set request
		// writes the mode.
		baos.write(255);

		data = baos.toByteArray();
		baos.close();
		return data;
	}

}
