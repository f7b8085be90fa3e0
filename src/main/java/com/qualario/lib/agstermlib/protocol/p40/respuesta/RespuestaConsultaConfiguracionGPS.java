/*
 * Decodes the reply to command 69 into a ConfiguracionGPS. Starting at offset 13, it reads a state
 * byte, then the minimum and maximum synchronization seconds as two 2-byte values read with
 * getShort at offsets 14 and 16. A frame shorter than 18 bytes, or any other read error, is
 * rethrown as TramaNoValidaException, and the empty constructor only sets the command number.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.model.ConfiguracionGPS;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

public class RespuestaConsultaConfiguracionGPS extends Trama40Respuesta {

	private ConfiguracionGPS configuracionGPS = new ConfiguracionGPS();
	
	public RespuestaConsultaConfiguracionGPS() {
		comando = 69;
	}
	
	public RespuestaConsultaConfiguracionGPS(byte[] buffer) throws TramaNoValidaException {
		super(buffer);
		init();
	}

	@Override
	public Trama40Respuesta fromRaw(byte[] buffer) throws TramaNoValidaException {
		return new RespuestaConsultaConfiguracionGPS(buffer);
	}

	private void init() throws TramaNoValidaException {
		try {
			configuracionGPS = new ConfiguracionGPS();
			int i = 13;
			configuracionGPS.setEstado(raw[i++]);
			configuracionGPS.setSegundosMinimoSincronizacion(getShort(raw, i));
			i+=2;
			configuracionGPS.setSegundosMaximoSincronizacion(getShort(raw, i));
			i+=2;
		} catch (Exception e) {
			LogHelper.e(e.getMessage(), e);
			throw new TramaNoValidaException();
		}
	}

	public ConfiguracionGPS getConfiguracionGPS() {
		return configuracionGPS;
	}

}
