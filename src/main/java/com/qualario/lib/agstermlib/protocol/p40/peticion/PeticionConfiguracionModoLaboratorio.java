/*
 * Builds command 0x17, whose only payload after the base data is one byte: 0x01 when
 * modoLaboratorioActivo is true, 0x00 otherwise. The reply expected is respuesta.ACK.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Activar o desactivar el modo laboratorio
 */
public class PeticionConfiguracionModoLaboratorio  extends Trama40Peticion {

	private boolean modoLaboratorioActivo;
	
	public PeticionConfiguracionModoLaboratorio(int numSerie, boolean modoLaboratorioActivo) {
		super();
		comando = (byte)0x17;
		numSerieDestino = numSerie;
		this.modoLaboratorioActivo = modoLaboratorioActivo;
	}
	
	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		//
		baos.write(modoLaboratorioActivo ? 0x01 : 0x00);
		//
		data = baos.toByteArray();
		baos.close();
		return data;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected Class[] getRespuestas() {
		return new Class[] { com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK.class };
	}
	
}
