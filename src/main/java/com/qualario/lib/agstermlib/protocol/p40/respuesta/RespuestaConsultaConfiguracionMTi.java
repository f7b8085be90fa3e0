/*
 * Decodes the MTi configuration response of the TMT40 into a ConfiguracionMTi object. The
 * constructor that takes bytes hands them to the superclass and then calls init, which reads the
 * payload from offset 13. A 3-byte parameter mask comes first and decides which blocks follow.
 * Each block that is present is read in a fixed order while a single cursor, pos, moves forward,
 * so the order of the checks must match the frame layout. Any failure while reading is logged and
 * reported as TramaNoValidaException.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.model.ConfiguracionMTi;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

/**
 * Clase para mapear la respuesta -
 * Consulta de Configuración del MTi del TMT40
 */
public class RespuestaConsultaConfiguracionMTi extends Trama40Respuesta {
	
	/**
	 * Objeto con los datos de configuracón del MTi
	 */
	private ConfiguracionMTi configuracionMTi = new ConfiguracionMTi();

	/**
	 * Constructor
	 */
	public RespuestaConsultaConfiguracionMTi() { comando = 1; }

	/**
	 * Constructor con datos
	 * @throws TramaNoValidaException
	 */
	public RespuestaConsultaConfiguracionMTi(byte[] raw) throws TramaNoValidaException {
		super(raw);
		// init reads the inherited raw array, so it can only run once the superclass constructor
		// has finished.
		init();
	}

	@Override
	public Trama40Respuesta fromRaw(byte[] raw) throws TramaNoValidaException {return new RespuestaConsultaConfiguracionMTi(raw);}

	/**
	 * Inicializa el trama en un objeto
	 * @throws TramaNoValidaException
	 */
	private void init() throws TramaNoValidaException {
		try {
			int pos = 13;
			configuracionMTi = new ConfiguracionMTi();
			// The mask is big-endian, and each byte is masked so Java's signed bytes don't
			// sign-extend. For example, 0x01 0x02 0x80 gives 0x010280.
			configuracionMTi.setParametros((raw[pos++] << 16)	& 0xff0000 |
											(raw[pos++] << 8) & 0xff00	|
											raw[pos++] & 0xff);
			if (configuracionMTi.tieneParametro(ConfiguracionMTi.ParamNumSerie)) {
				configuracionMTi.setNumSerie(getInt3(raw, pos));
				pos += 3; // byte[3];
			}
			if (configuracionMTi.tieneParametro(ConfiguracionMTi.ParamClaveBluetooth)) {
				// Length-prefixed string: one length byte, then that many characters. A length of
				// zero or less leaves the key unset and uses up only the length byte.
				int length = raw[pos++];
				if (length > 0) {
					configuracionMTi.setClaveBluetooth(getString(raw, pos, length));
					pos += length; // char[length]
				}
			}
			if (configuracionMTi.tieneParametro(ConfiguracionMTi.ParamRS232)) {
																	// byte[3]
				configuracionMTi.setRs232BitsSegundo((raw[pos++] << 16) & 0xff0000 |
										  			 (raw[pos++] << 8) & 0xff00	|
										  			 raw[pos++] & 0xff);
				configuracionMTi.setRs232BitsDatos(raw[pos++]); // byte
				configuracionMTi.setRs232Paridad(raw[pos++]); // byte
				configuracionMTi.setRs232BitsParada(raw[pos++]); // byte
				configuracionMTi.setRs232Protocolo(raw[pos++]); // byte
			}
			if (configuracionMTi.tieneParametro(ConfiguracionMTi.ParamEntradaContacto)) {
				configuracionMTi.setContactoIdentificador(raw[pos++]); // byte
				configuracionMTi.setContactoEstado(raw[pos++]); // byte
			}
			if (configuracionMTi.tieneParametro(ConfiguracionMTi.ParamReloj)) {
				configuracionMTi.setFechaReloj(getFechaHora(raw, pos));
				// The clock takes six bytes, so pos moves past all of them after getFechaHora
				// reads from the current position.
				pos += 6;  // byte[6]
			}
			if (configuracionMTi.tieneParametro(ConfiguracionMTi.ParamMatricula)) {
				int length = raw[pos++];
				if (length > 0) {
					configuracionMTi.setMatricula(
							getString(raw, pos, length));
					pos += length; // char[length]
				}
			}
			if (configuracionMTi.tieneParametro(ConfiguracionMTi.ParamSincroReloj))
				configuracionMTi.setSincroRelojMinutos(raw[pos++]);  // byte
			if (configuracionMTi.tieneParametro(ConfiguracionMTi.ParamConexionMaestros))
				configuracionMTi.setPermitirMaestrosValor(raw[pos++]);  // byte
			if (configuracionMTi.tieneParametro(ConfiguracionMTi.ParamBluetoothApagado))
				configuracionMTi.setBluetoothApagadoValor(raw[pos++]);  // byte
			if (configuracionMTi.tieneParametro(ConfiguracionMTi.ParamDescargasAutomaticas))
				configuracionMTi.setDescargasAutomaticas(raw[pos++]);  // byte
		} catch (Exception e) {
			// Any exception, including an index error from a short frame, ends up as a
			// TramaNoValidaException without a cause; the original is only logged.
			LogHelper.e(e.getMessage(), e);
			throw new TramaNoValidaException();
		}
	}

	/**
	 * Recupera los datos de configuracíon del MTi
	 * @return Objeto con los datos de configuracón del MTi
	 */
	public ConfiguracionMTi getConfiguracionMTi() {return configuracionMTi;}
}
