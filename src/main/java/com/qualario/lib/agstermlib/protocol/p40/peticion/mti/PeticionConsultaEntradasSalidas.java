/*
 * Sends command byte 0x06 with only the base class's data, since getData is not overridden, and
 * expects RespuestaConsultaEntradasSalidas.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaEntradasSalidas;

public class PeticionConsultaEntradasSalidas extends PeticionMTi
{
	private boolean activa;
	
	public PeticionConsultaEntradasSalidas()
	{
		super((byte) 0x06);
	}
	
	@Override
	protected Class<?>[] getRespuestas()
	{
		return new Class<?>[] {RespuestaConsultaEntradasSalidas.class};
	}
}
