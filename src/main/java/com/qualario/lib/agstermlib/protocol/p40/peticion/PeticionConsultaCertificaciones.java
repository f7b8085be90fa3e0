/*
 * Builds command 0x07 with three fixed bytes, 00 6E 0A, after the base data. Either
 * RespuestaConsultaCertificaciones or respuesta.ACK is accepted as its reply.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaCertificaciones;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Petición de consulta de certificaciones
 */
public class PeticionConsultaCertificaciones extends Trama40Peticion {

	/**
	 * Constructor de la clase
	 * @param numSerie el número de serie
	 */
	public PeticionConsultaCertificaciones(int numSerie) {
		super();
		comando = (byte)0x07;
		numSerieDestino = numSerie;
	}

	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	baos.write(data, 0, data.length);
    	//
    	baos.write(0x00);
    	baos.write(0x6E);
    	baos.write(0x0A);
		//
    	data = baos.toByteArray();
    	baos.close();
		return data;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected Class[] getRespuestas() {
		// Two reply classes are listed, so either a full certification report or a plain ACK
		// counts as a response.
		return new Class[] { RespuestaConsultaCertificaciones.class,
				com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK.class } ;
	}

}
