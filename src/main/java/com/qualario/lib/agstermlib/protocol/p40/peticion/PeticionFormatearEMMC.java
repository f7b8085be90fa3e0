/*
 * Builds the EMMC format command (command 50), which is sent only once because canRetry is false.
 * getData sends a three-byte prefix, a minute-based code and a CRC. The CRC covers the prefix, a
 * separately made code and two fixed bytes that are not sent.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Petición de formateo de la memoria EMMC del terminal.
 * 
 *
 */
public class PeticionFormatearEMMC extends Trama40Peticion {

	private byte[] codigoAleatorio, codigoTemporal, codigoTemporal2;
	
	public PeticionFormatearEMMC(int numSerie) {
		comando = 50;
		numSerieDestino = numSerie;
	}
	
	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		
		ByteArrayOutputStream vectordata = new ByteArrayOutputStream();
		vectordata.write(new byte[] { (byte)0x98, (byte)0x06 });
		vectordata.write(0);
		// Each makeTempCode call encodes the current minute, so the codes change from one minute
		// to the next.
		codigoTemporal = makeTempCode();
		codigoAleatorio = new byte[] { (byte)0x98, (byte)0x06 };
		codigoTemporal2 = makeTempCode();
		
		ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
		baos2.write(vectordata.toByteArray());
		baos2.write(codigoTemporal);
		baos2.write(codigoAleatorio);
		short crc = crc16(baos2.toByteArray());
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still works for the log
		// line below.
		baos2.close();
		
		LogHelper.d("vector = " + Trama.array2Hex(baos2.toByteArray()));
		LogHelper.d("crc = " + crc);
		
		baos.write(vectordata.toByteArray());
		baos.write(codigoTemporal2);
		// The CRC is written big-endian, so 0x1234 goes out as 0x12 and then 0x34. The mask
		// removes the sign bits that come from shifting a negative short.
		baos.write((crc >> 8) & 0xFF);
		baos.write(crc & 0xFF);
		
		data = baos.toByteArray();
		baos.close();
		vectordata.close();
		
		return data;
	}
	
	protected Class[] getRespuestas() {
		return new Class[] { com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK.class };
	}
	
	public boolean canRetry() {
		return false;
	}
}
