/*
 * Serializes a ConfiguracionModoBajoConsumo after the base class's data, under command byte 0x43,
 * and expects ACK_MTi. Every field is read from config inside getData, so config must be non-null
 * by then.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.model.ConfiguracionModoBajoConsumo;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionConfiguracionBajoConsumo extends PeticionMTi
{
	private ConfiguracionModoBajoConsumo config;

	public PeticionConfiguracionBajoConsumo(ConfiguracionModoBajoConsumo config)
	{
		super((byte) 0x43);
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

		// The mode comes first, then the two hour values, the two minute values encoded through
		// getShort, and the two second values. This order is the layout.
		// PeticionConsultaConfiguracionBajoConsumo sends the same command byte and writes 255
		// where the mode sits here.
		baos.write(this.config.getModo());
		baos.write(this.config.getHorasSinBateriaAntesMBCTipo1());
		baos.write(this.config.getHorasSinBateriaAntesMBCTipo2());
		baos.write( getShort(this.config.getMinutosReportesPeriodicosTipo1()) );
		baos.write( getShort(this.config.getMinutosReportesPeriodicosTipo2()) );
		baos.write(this.config.getSegundosAbandonoPrevioReportePeriodico());
		baos.write(this.config.getSegundosDespiertoDespuesReportePeriodico());

		data = baos.toByteArray();
		baos.close();
		return data;
	}
}
