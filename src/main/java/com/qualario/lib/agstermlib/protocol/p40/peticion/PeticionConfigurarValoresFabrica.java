/*
 * Builds command 0x14, the same command as PeticionConfiguracion. Here the vector is only the flag
 * byte 0xFF with no fields. It is followed by a fresh temporary code and a CRC over the vector, a
 * locally made temporary code and a fixed two-byte code. canRetry reports false for this request.
 * The reply expected is respuesta.ACK.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Clase que genera una petición de Reset de los ajustes del termotel
 *
 */
public class PeticionConfigurarValoresFabrica extends Trama40Peticion {

	
	private byte[] codigoTemporal;
	private byte[] codigoAleatorio;
	private byte[] codigoTemporal2; // Este lo envía el agsTerm

	/**
	 * Constructor de la clase
	 * @param numSerie el numero de serie
	 */
	public PeticionConfigurarValoresFabrica(int numSerie) {
		super();
		comando = (byte)0x14;
		numSerieDestino = numSerie;
	}
	
	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		//
		ByteArrayOutputStream vectordata = new ByteArrayOutputStream();
		// The vector holds exactly one byte, 0xFF, in the same position where
		// PeticionConfiguracion writes its parameter flags.
		vectordata.write( (byte)0xFF );
		vectordata.write( new byte[]{} );
		//
		codigoTemporal = makeTempCode();
		codigoAleatorio = new byte[]{(byte)0x98, (byte)0x06};
		codigoTemporal2 = makeTempCode();
		//
		ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
		baos2.write( vectordata.toByteArray() );
		baos2.write( codigoTemporal );
		baos2.write( codigoAleatorio );
		short crc = crc16(baos2.toByteArray());
		baos2.close();
		//
		LogHelper.d("vector = " + Trama.array2Hex(baos2.toByteArray()));
		LogHelper.d("" + crc);
		//
		baos.write( vectordata.toByteArray() );
		baos.write( codigoTemporal2 );
		// The CRC goes high byte first. The 0xFF masks strip sign extension when the short is
		// negative.
		baos.write( (crc>>8)&0xFF );
		baos.write( crc&0xFF );
		//
		data = baos.toByteArray();
		baos.close();
		vectordata.close();
		return data;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected Class[] getRespuestas() {
		return new Class[] { com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK.class };
	}

	/**
	 * This request reports that it cannot be retried, as the request-side ACK also does.
	 */
	@Override
	public boolean canRetry() {
		return false;
	}
	
	

	
	
}
