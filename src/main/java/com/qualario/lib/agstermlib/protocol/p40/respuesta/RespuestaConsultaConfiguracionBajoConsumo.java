/*
 * Decodes the reply to command 70 into a ConfiguracionModoBajoConsumo, reading from offset 13 with
 * no command byte skipped. The fields are a mode, two hour counts, two 2-byte minute values read
 * via getShort, and two second counts. Failures become TramaNoValidaException.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.model.ConfiguracionModoBajoConsumo;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

public class RespuestaConsultaConfiguracionBajoConsumo extends Trama40Respuesta {

	public RespuestaConsultaConfiguracionBajoConsumo() {
		comando = 70;
	}

	public RespuestaConsultaConfiguracionBajoConsumo(byte[] buffer) throws TramaNoValidaException {
		super(buffer);
		init();
	}
	
	@Override
	public Trama40Respuesta fromRaw(byte[] buffer) throws TramaNoValidaException {
		return new RespuestaConsultaConfiguracionBajoConsumo(buffer);
	}

	/**
	 * Although declared after the constructors, this field is initialized before init runs,
	 * because field initializers execute right after the super call returns; init then replaces
	 * it.
	 */
	private ConfiguracionModoBajoConsumo configuracionModoBajoConsumo = new ConfiguracionModoBajoConsumo();

	public ConfiguracionModoBajoConsumo getConfiguracionModoBajoConsumo() {
		return configuracionModoBajoConsumo;
	}

	private void init() throws TramaNoValidaException{
		try {
			configuracionModoBajoConsumo = new ConfiguracionModoBajoConsumo();
			// Posicion 11 = MMESSAGENUMBER
			// Posicion 12 = ACK
			int i = 13;
			configuracionModoBajoConsumo.setModo(raw[i++]);
			configuracionModoBajoConsumo.setHorasSinBateriaAntesMBCTipo1(raw[i++]);
			configuracionModoBajoConsumo.setHorasSinBateriaAntesMBCTipo2(raw[i++]);
			// getShort receives the start index, i++ advances one byte and the extra i++ below
			// skips the second byte, so the first minute value uses offsets 16 and 17.
			configuracionModoBajoConsumo.setMinutosReportesPeriodicosTipo1(getShort(raw, i++));
			i++;
			configuracionModoBajoConsumo.setMinutosReportesPeriodicosTipo2(getShort(raw, i++));
			i++;
			configuracionModoBajoConsumo.setSegundosAbandonoPrevioReportePeriodico(raw[i++]);
			configuracionModoBajoConsumo.setSegundosDespiertoDespuesReportePeriodico(raw[i++]);
		} catch (Exception e) {
			LogHelper.e(e.getMessage(), e);
			throw new TramaNoValidaException();
		}
	}

}
