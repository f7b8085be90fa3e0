package com.qualario.lib.agstermlib.protocol.p40.peticion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Petición de configuración del reloj
 *
 */
public class PeticionConfiguracionReloj extends Trama40Peticion {

	private Date fecha;
	private boolean modoSilencioso;
	
	/**
	 * Constructor de la clase
	 * @param numSerie el número de serie
	 * @param fecha la fecha a establecer
	 * @param modoSilencioso si el modo es silencioso
	 */
	public PeticionConfiguracionReloj(int numSerie, Date fecha, boolean modoSilencioso) {
		super();
		comando = (byte)0x16;
		numSerieDestino = numSerie;
		this.fecha = fecha;
		this.modoSilencioso = modoSilencioso;
	}
	
	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		//
		baos.write(this.modoSilencioso ? 0x01 : 0x00);
		baos.write( getDate(this.fecha), 0, 6 );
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
