/*
 * Builds the temperature-history download (command 10) for one terminal over a time range. getData
 * appends three fixed bytes to the inherited bytes, then the start and the end as six bytes each.
 * The reply may be RespuestaDescargaTemperaturas, an ACK or a NACK.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaDescargaTemperaturas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Petición de datos históricos sobre las temperaturas
 * de la sonda.
 * 
 *
 */
public class PeticionDescargaTemperaturas extends Trama40Peticion {

	private Date desde;
	private Date hasta;

	public PeticionDescargaTemperaturas(int numSerie, Date desde, Date hasta) {
		comando = 10;
		numSerieDestino = numSerie;
		
		this.desde = desde;
		this.hasta = hasta;
	}
	
	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		baos.write(0x03);
		baos.write(0xE8);
		baos.write(0x0A);
		// getDate writes two-digit year, month 1-12, day, hour, minute and second. The range
		// therefore has one-second resolution, and the century is dropped.
		baos.write(getDate(desde), 0, 6);
		baos.write(getDate(hasta), 0, 6);
		data = baos.toByteArray();
		baos.close();
		
		return data;
	}
	
	protected Class[] getRespuestas() {
		return new Class[] { RespuestaDescargaTemperaturas.class, com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK.class,
				NACK.class };
	}	
}
