/*
 * Serializes the door-alarm request, command byte 0x15, in one of two forms chosen by the
 * constructor used. With a ConfiguracionAlarma it writes six settings from it, otherwise a single
 * flag byte: 1 when activa, 0 when not. ACK_MTi is the only response listed.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.model.ConfiguracionAlarma;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionConfiguracionAlarmaPuerta extends PeticionMTi
{
	private ConfiguracionAlarma config = null;
	private boolean activa = false;

	public PeticionConfiguracionAlarmaPuerta()
	{
		super((byte) 0x15);
	}

	public PeticionConfiguracionAlarmaPuerta(ConfiguracionAlarma config)
	{
		this();
		this.config = config;
	}

	public PeticionConfiguracionAlarmaPuerta(boolean activa)
	{
		this();
		this.activa = activa;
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

		// A null config falls through to the flag branch, whether it comes from the no-argument
		// constructor or from passing null. With activa left false, that branch writes 0.
		if (this.config != null)
		{
			// The settings are written in this fixed order, which defines the payload layout that
			// follows the base data.
			baos.write(this.config.getActiva());
			baos.write(this.config.getIdentificadorEntrada());
			baos.write(this.config.getEstadoEntrada());
			baos.write(this.config.getRetardoEntrada());
			baos.write(this.config.getTiempoActiva());
			baos.write(this.config.getTiempoInactiva());
		}
		else
		{
			baos.write(this.activa?1:0);
		}

		data = baos.toByteArray();
		baos.close();
		return data;
	}


}
