/*
 * Builds the probe-firmware query (command 13) for the terminal with the given serial number. The
 * request is the inherited frame bytes followed by four fixed bytes, and only
 * RespuestaConsultaFirmwareSonda counts as its reply.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaFirmwareSonda;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionConsultaFirmwareSonda extends Trama40Peticion {


	public PeticionConsultaFirmwareSonda(int numSerie) {
		comando = 13;
		numSerieDestino = numSerie;
	}
	
	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		baos.write(0x01);
		baos.write(0xFF);
		baos.write(0xFF);
		baos.write(0xFF);
		data = baos.toByteArray();
		baos.close();
		
		return data;
	}
	
	/**
	 * esRespuesta compares classes with ==, so a subclass of this reply class would not match.
	 */
	protected Class[] getRespuestas() {
		return new Class[] { RespuestaConsultaFirmwareSonda.class };
	}	
}
