/*
 * Queries with command byte 0x00 and no payload beyond the base class's data, expecting
 * RespuestaConsultaIdentidadMTi.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaIdentidadMTi;

public class PeticionConsultaIdentidadMTi extends PeticionMTi
{
	public PeticionConsultaIdentidadMTi()
	{
		super((byte) 0x00);
	}

	@Override
	protected Class<?>[] getRespuestas()
	{
		return new Class<?>[] {RespuestaConsultaIdentidadMTi.class};
	}

}
