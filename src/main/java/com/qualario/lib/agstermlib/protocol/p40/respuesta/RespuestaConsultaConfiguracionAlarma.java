/*
 * Decodes a reply frame into a ConfiguracionAlarma by reading six consecutive single bytes from
 * offset 13: active flag, input identifier, input state, input delay, active time and inactive
 * time. No command byte is skipped, unlike the certificate replies. A frame shorter than 19 bytes
 * becomes TramaNoValidaException, and the empty constructor sets command number 10, the same
 * number RespuestaConsultaCertificaciones uses.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.model.ConfiguracionAlarma;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

public class RespuestaConsultaConfiguracionAlarma extends Trama40Respuesta {

	private ConfiguracionAlarma configuracionAlarma = new ConfiguracionAlarma();
	
	public RespuestaConsultaConfiguracionAlarma() {
		comando = 10;
	}
	
	public RespuestaConsultaConfiguracionAlarma(byte[] buffer) throws TramaNoValidaException {
		super(buffer);
		init();
	}

	@Override
	public Trama40Respuesta fromRaw(byte[] buffer) throws TramaNoValidaException {
		return new RespuestaConsultaConfiguracionAlarma(buffer);
	}

	private void init() throws TramaNoValidaException {
		try {
			configuracionAlarma = new ConfiguracionAlarma();
			int i = 13;
			configuracionAlarma.setActiva(raw[i++]);
			configuracionAlarma.setIdentificadorEntrada(raw[i++]);
			configuracionAlarma.setEstadoEntrada(raw[i++]);
			configuracionAlarma.setRetardoEntrada(raw[i++]);
			configuracionAlarma.setTiempoActiva(raw[i++]);
			configuracionAlarma.setTiempoInactiva(raw[i++]);
		} catch (Exception e) {
			LogHelper.e(e.getMessage(), e);
			throw new TramaNoValidaException();
		}
	}

	public ConfiguracionAlarma getConfiguracionAlarma() {
		return configuracionAlarma;
	}

}
