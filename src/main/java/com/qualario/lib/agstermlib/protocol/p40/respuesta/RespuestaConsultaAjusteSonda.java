/*
 * Decodes the reply to command 13. After skipping the command byte at offset 13, init reads a
 * 3-byte serial number and then two 4-byte big-endian integers, which it scales by 1/100000 into
 * slope and offset. Any read past the end of the frame becomes TramaNoValidaException, and the
 * empty constructor only sets the command number.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

public class RespuestaConsultaAjusteSonda extends Trama40Respuesta {

	private int numSerie = 0;
	private double slope = 0;
	private double offset = 0;
	
	public RespuestaConsultaAjusteSonda() {
		comando = 13;
	}
	
	public RespuestaConsultaAjusteSonda(byte[] buffer) throws TramaNoValidaException {
		super(buffer);
		init();
	}

	@Override
	public Trama40Respuesta fromRaw(byte[] buffer) throws TramaNoValidaException {
		return new RespuestaConsultaAjusteSonda(buffer);
	}

	public int getNumSerie() {
		return numSerie;
	}

	public double getSlope() {
		return slope;
	}

	public double getOffset() {
		return offset;
	}

	private void init() throws TramaNoValidaException{
		try {
			// Posicion 11 = MMESSAGENUMBER
			// Posicion 12 = ACK
			int i = 13;
			// Salto el CMD
			i++;
			// Ya llegaron parseados como 4 bytes
			numSerie = ((raw[i++]<<16)&0xFF0000);
			// Each mask strips the sign extension Java applies to bytes, so the serial stays
			// within 0 to 16777215.
			numSerie |= ((raw[i++]<<8)&0xFF00);
			numSerie |= (raw[i++]&0xFF);
			
			int aux1 = ((raw[i++]<<24)&0xFF000000);
			aux1 |= ((raw[i++]<<16)&0xFF0000);
			aux1 |= ((raw[i++]<<8)&0xFF00);
			aux1 |= (raw[i++]&0xFF);
			// The top byte carries the sign, so a raw 123456 gives 1.23456 and 0xFFFFFFFF gives
			// -0.00001.
			slope = aux1 / 100000.0;
			
			int aux2 = ((raw[i++]<<24)&0xFF000000);
			aux2 |= ((raw[i++]<<16)&0xFF0000);
			aux2 |= ((raw[i++]<<8)&0xFF00);
			aux2 |= (raw[i++]&0xFF);
			offset = aux2 / 100000.0;
		} catch (Exception e) {
			LogHelper.e(e.getMessage(), e);
			throw new TramaNoValidaException();
		}
			
	}



}
