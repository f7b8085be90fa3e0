/*
 * Serializes a ConfiguracionGPS under command byte 0x44 and expects ACK_MTi. It writes the state,
 * then the minimum and maximum synchronization seconds, each encoded by getShort. config must be
 * non-null when getData runs.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.model.ConfiguracionGPS;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionConfiguracionGPS extends PeticionMTi
{
	private ConfiguracionGPS config;

	public PeticionConfiguracionGPS(ConfiguracionGPS config)
	{
		super((byte) 0x44);
		this.config = config;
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

		// The state sits where PeticionConsultaConfiguracionGPS, which uses the same command byte,
		// writes 255.
		baos.write(this.config.getEstado());
		baos.write(getShort(this.config.getSegundosMinimoSincronizacion()));
		baos.write(getShort(this.config.getSegundosMaximoSincronizacion()));

		data = baos.toByteArray();
		baos.close();
		return data;
	}
}
