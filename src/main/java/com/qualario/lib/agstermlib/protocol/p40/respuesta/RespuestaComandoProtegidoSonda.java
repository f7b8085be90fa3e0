/*
 * Decodes the reply to command 9. The buffer constructor hands the frame to the parent
 * constructor, then init copies the bytes at offsets 13 and 14 of raw into codigoAleatorio. The
 * empty constructor only sets the command number and leaves the code at zeros.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

public class RespuestaComandoProtegidoSonda extends Trama40Respuesta {

	protected byte[] codigoAleatorio = new byte[]{0x00,0x00};
	
	public RespuestaComandoProtegidoSonda() {
		comando = 9;
	}
	
	public RespuestaComandoProtegidoSonda(byte[] buffer) throws TramaNoValidaException {
		super(buffer);
		init();
	}

	@Override
	public Trama40Respuesta fromRaw(byte[] buffer) throws TramaNoValidaException {
		return new RespuestaComandoProtegidoSonda(buffer);
	}
	
	public byte[] getCodigoAleatorio() {
		return codigoAleatorio;
	}

	protected void init() throws TramaNoValidaException{
		try {
			// Posicion 11 = MMESSAGENUMBER
			// Posicion 12 = ACK
			int i = 13;
			codigoAleatorio[0] = (byte) (raw[i++]&0xFF); 
			codigoAleatorio[1] = (byte) (raw[i++]&0xFF); 
		} catch (Exception e) {
			LogHelper.e(e.getMessage(), e);
			// A frame shorter than 15 bytes fails on indexing, and the error surfaces here as
			// TramaNoValidaException with its cause only logged.
			throw new TramaNoValidaException();
		}
			
	}



}
