/*
 * Builds the event-history download (command 11) for one terminal, one event type and a time
 * range. The constructor only stores the arguments, and getData encodes them on every call. The
 * reply may be RespuestaDescargaIncidencias or a bare ACK.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaDescargaIncidencias;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Petición de datos históricos sobre las incidencias
 * de un tipo dado.
 * 
 *
 */
public class PeticionDescargaIncidencias extends Trama40Peticion {

	private byte tipo;
	private Date desde;
	private Date hasta;

	public PeticionDescargaIncidencias(int numSerie, byte tipo, Date desde, Date hasta) {
		comando = 11;
		numSerieDestino = numSerie;
		
		this.tipo = tipo;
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
		// getDate turns each date into six bytes in the default time zone: two-digit year, month
		// 1-12, day, hour, minute and second. The single tipo byte comes last.
		baos.write(getDate(desde), 0, 6);
		baos.write(getDate(hasta), 0, 6);
		baos.write(tipo);
		data = baos.toByteArray();
		baos.close();
		
		return data;
	}
	
	protected Class[] getRespuestas() {
		return new Class[] { RespuestaDescargaIncidencias.class, com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK.class };
	}	
}
