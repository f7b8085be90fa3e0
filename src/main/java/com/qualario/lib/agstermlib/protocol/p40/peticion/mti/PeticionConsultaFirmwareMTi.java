/*
 * Queries with command byte 0x09 and no payload beyond the base class's data, expecting
 * RespuestaConsultaFirmwareMTi.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaFirmwareMTi;

public class PeticionConsultaFirmwareMTi extends PeticionMTi
{
	public PeticionConsultaFirmwareMTi()
	{
		super((byte) 0x09);
	}

	@Override
	protected Class<?>[] getRespuestas()
	{
		return new Class<?>[] {RespuestaConsultaFirmwareMTi.class};
	}

}
