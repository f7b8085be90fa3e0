/*
 * Builds the probe-description query (command 14) for the terminal with the given serial number.
 * The request is the inherited frame bytes plus three fixed trailing bytes, and only
 * RespuestaConsultaDescripcionSonda counts as its reply.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaDescripcionSonda;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionConsultaDescripcionSonda extends Trama40Peticion {


	public PeticionConsultaDescripcionSonda(int numSerie) {
		comando = 14;
		numSerieDestino = numSerie;
	}
	
	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The inherited bytes are copied first so the fixed bytes follow them.
		baos.write(data, 0, data.length);
		baos.write(0x0F);
		baos.write(0xFF);
		baos.write(0xFF);
		data = baos.toByteArray();
		baos.close();
		
		return data;
	}
	
	protected Class[] getRespuestas() {
		return new Class[] { RespuestaConsultaDescripcionSonda.class };
	}	
}
