/*
 * Sends command byte 0x14 with only the base class's data, since getData is not overridden, and
 * expects RespuestaConsultaConfiguracionAlarma.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaConfiguracionAlarma;

public class PeticionConsultaConfiguracionAlarma extends PeticionMTi
{
	public PeticionConsultaConfiguracionAlarma()
	{
		super((byte) 0x14);
	}

	@Override
	protected Class<?>[] getRespuestas()
	{
		return new Class<?>[] {RespuestaConsultaConfiguracionAlarma.class};
	}
}
