package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaConfiguracion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Petición de datos de configuración del terminal.
 * 
 *
 */
public class PeticionConsultaConfiguracion extends Trama40Peticion {

	
	/**
	 * Constructor.
	 * @param numSerie Número de serie del receptor (terminal) de la petición.
	 */
	public PeticionConsultaConfiguracion(int numSerie) {
		comando = 1;
		numSerieDestino = numSerie;
	}
	
	/**
	 * Appends the fixed payload bytes 0x98 0x06 after the header bytes produced by the superclass,
	 * so the header always comes first.
	 */
	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		baos.write(0x98);
		baos.write(0x06);
		data = baos.toByteArray();
		baos.close();
		
		return data;
	}
	
	/**
	 * Only a RespuestaConsultaConfiguracion counts as the answer to this request.
	 */
	protected Class[] getRespuestas() {
		return new Class[] { RespuestaConsultaConfiguracion.class };
	}
}
