/*
 * Queries with command byte 0x01, sending a parameter mask, and expects
 * RespuestaConsultaConfiguracionMTi.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaConfiguracionMTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionConsultaConfiguracionMTi extends PeticionMTi
{
	private int parametros = 0;

	public PeticionConsultaConfiguracionMTi(int parametros)
	{
		super((byte)0x01);
		this.parametros = parametros;
	}

	@Override
	protected byte[] getData() throws IOException
	{
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);

		// Only the low 24 bits go out, big-endian: 0x01020304 is sent as 02 03 04 and the top byte
		// is dropped.
		baos.write( (this.parametros >> 16) & 0xFF );
		baos.write( (this.parametros >> 8) & 0xFF );
		baos.write( (this.parametros >> 0) & 0xFF );

		data = baos.toByteArray();
		baos.close();
		return data;
	}	
	
	@Override
	protected Class<?>[] getRespuestas()
	{
		return new Class<?>[] {RespuestaConsultaConfiguracionMTi.class};
	}
}
