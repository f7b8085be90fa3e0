/*
 * Builds command 0x18, carrying the location string as one length byte followed by its UTF-8
 * bytes. The reply expected is respuesta.ACK.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Petición de configuración de la ubicación
 *
 */
public class PeticionConfiguracionUbicacion extends Trama40Peticion {

	private String ubicacion;
	
	/**
	 * Constructor de la clase
	 * @param numSerie el número de serie
	 * @param ubicacion la ubicación
	 */
	public PeticionConfiguracionUbicacion(int numSerie, String ubicacion) {
		super();
		comando = (byte)0x18;
		numSerieDestino = numSerie;
		this.ubicacion = ubicacion;
	}
	
	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		//
		byte[] buf = ubicacion.getBytes(Charset.forName("UTF8"));
		// The length is written modulo 256, and an empty location gives the single byte 0x00. A
		// null ubicacion throws NullPointerException at getBytes.
		baos.write(buf.length);
		baos.write(buf,0,buf.length);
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
