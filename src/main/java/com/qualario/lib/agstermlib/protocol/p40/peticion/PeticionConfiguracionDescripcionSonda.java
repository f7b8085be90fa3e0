/*
 * Builds command 0x1B, which sets a probe description chosen by alias. The payload is a three-byte
 * bitmask with the alias bit set, followed by the length-prefixed UTF-8 description. The reply
 * expected is respuesta.ACK.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Petición de descripción de sonda
 *
 */
public class PeticionConfiguracionDescripcionSonda extends Trama40Peticion {
	
	private int alias;
	private String descripcion;
	
	/**
	 * Constructor de la clase
	 * @param numSerie el número de serie
	 * @param alias el número de alias
	 * @param descripcion descripción
	 */
	public PeticionConfiguracionDescripcionSonda(int numSerie, int alias, String descripcion) {
		super();
		comando = (byte)0x1B;
		numSerieDestino = numSerie;
		this.alias = alias;
		this.descripcion = descripcion;
	}
	
	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		//
		int mask = 1 << (alias-1);
		mask &= 0x00FFFFFF;
		baos.write( (mask>>16)&0xFF );
		baos.write( (mask>>8)&0xFF );
		baos.write( mask&0xFF );
		//
		byte[] buf = descripcion.getBytes(Charset.forName("UTF8"));
		// The length byte keeps only the low eight bits of the UTF-8 byte count.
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
