/*
 * Decodes the modem configuration response of the TMT40 into a ConfiguracionModem object. The
 * constructor with bytes calls the superclass and then init. init reads a 3-byte parameter mask at
 * offset 13 and then each block the mask marks as present. Blocks are fixed-size numbers, IP
 * addresses with ports, or groups of length-prefixed strings, all read through one cursor, pos.
 * Because each block moves pos past exactly the bytes it uses, the checks must stay in frame
 * order: a wrong step shifts every later field. Read errors are logged and turned into
 * TramaNoValidaException.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.model.ConfiguracionModem;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

/**
 * Clase para mapear la respuesta -
 * Consulta de Configuración del Modem del TMT40
 */
public class RespuestaConsultaConfiguracionModem extends Trama40Respuesta {

	/**
	 * Objeto con los datos de configuracón del Modem
	 */
	private ConfiguracionModem configuracionModem = new ConfiguracionModem();

	/**
	 * Constructor
	 */
	public RespuestaConsultaConfiguracionModem() { comando = 2; }

	/**
	 * Constructor con datos
	 * @throws TramaNoValidaException
	 */
	public RespuestaConsultaConfiguracionModem(byte[] raw) throws TramaNoValidaException {
		super(raw);
		// init reads the inherited raw array, so it has to follow the superclass constructor.
		init();
	}

	@Override
	public Trama40Respuesta fromRaw(byte[] raw) throws TramaNoValidaException {

		return new RespuestaConsultaConfiguracionModem(raw);
	}

	/**
	 * Inicializa el trama en un objeto
	 * @throws TramaNoValidaException
	 */
	private void init() throws TramaNoValidaException {
		try {
			int pos = 13;
			configuracionModem = new ConfiguracionModem();
			
			// The mask takes three bytes, so pos moves by 3 and the first optional block starts at
			// offset 16.
			configuracionModem.setParametros(getInt3(raw, pos));
			pos += 3;
			if (configuracionModem.tieneParametro(ConfiguracionModem.ParamCicloSeguimientoContacto)) {
				// Each cycle value is a 2-byte field read by getShort.
				configuracionModem.setCicloSeguimientoContacto(getShort(raw, pos));
				pos += 2;
			}
			if (configuracionModem.tieneParametro(ConfiguracionModem.ParamCicloSeguimientoSinContacto)) {
				configuracionModem.setCicloSeguimientoSinContacto(getShort(raw, pos));
				pos += 2;
			}
			if (configuracionModem.tieneParametro(ConfiguracionModem.ParamServidorPrimarioGPRS)) {
				// A GPRS server entry is a 4-byte IP address followed by a 2-byte port, six bytes
				// in all. The secondary server uses the same layout.
				configuracionModem.setServidorPrincipalGPRS(getIp(raw, pos));
				pos += 4; // byte[4]
				configuracionModem.setPuertoPrincipalGPRS(getShort(raw, pos));
				pos += 2;
			}
			if (configuracionModem.tieneParametro(ConfiguracionModem.ParamServidorSecundarioGPRS)) {
				configuracionModem.setServidorSecundarioGPRS(getIp(raw, pos));
				pos += 4; // byte[4]
				configuracionModem.setPuertoSecundarioGPRS(getShort(raw, pos));
				pos += 2;
			}
			if (configuracionModem.tieneParametro(ConfiguracionModem.ParamServidorGSM)) {
				// One length byte, then the characters. A length of zero or less leaves the field
				// unset and uses up only the length byte.
				int length = raw[pos++];
				if (length > 0) {
					configuracionModem.setServidorGSM(getString(raw, pos, length));
					pos += length; // char[length];
				}
			}
			if (configuracionModem.tieneParametro(ConfiguracionModem.ParamAPN)) {
				// The APN block holds three length-prefixed strings in order: server, user and
				// password. Each has its own length byte, and an empty one still uses up that
				// byte.
				int length = raw[pos++];
				if (length > 0) {
					configuracionModem.setServidorAPN(getString(raw, pos, length));
					pos += length; // char[length];
				}
				length = raw[pos++];
				if (length > 0) {
					configuracionModem.setUsuarioAPN(getString(raw, pos, length));
					pos += length; // char[length];
				}
				length = raw[pos++];
				if (length > 0) {
					configuracionModem.setContrasenaAPN(getString(raw, pos, length));
					pos += length; // char[length];
				}
			}
			if (configuracionModem.tieneParametro(ConfiguracionModem.ParamFTP)) {
				// The FTP block has the same layout as the APN block: server, user and password,
				// each with its own length byte.
				int length = raw[pos++];
				if (length > 0) {
					configuracionModem.setServidorFTP(getString(raw, pos, length));
					pos += length; // char[length];
				}
				length = raw[pos++];
				if (length > 0) {
					configuracionModem.setUsuarioFTP(getString(raw, pos, length));
					pos += length; // char[length];
				}
				length = raw[pos++];
				if (length > 0) {
					configuracionModem.setContrasenaFTP(getString(raw, pos, length));
					pos += length; // char[length];
				}
			}
			if (configuracionModem.tieneParametro(ConfiguracionModem.ParamProtocolo))
				configuracionModem.setProtocoloComunicaciones(raw[pos++]);  // byte
			if (configuracionModem.tieneParametro(ConfiguracionModem.ParamRegistroRed))
				configuracionModem.setEnvioRegistroRed(raw[pos++]);  // byte
			if (configuracionModem.tieneParametro(ConfiguracionModem.ParamMascaraReportePeriodico)) {
				configuracionModem.setMascaraReportePeriodico(getShort(raw, pos));
				pos += 2; // byte[2]
			}
			if (configuracionModem.tieneParametro(ConfiguracionModem.ParamDNS)) {
				// The DNS server is a 4-byte IP address, with no port after it.
				configuracionModem.setServidorDNS(getIp(raw, pos));
				pos += 4; // byte[4]
			}
			if (configuracionModem.tieneParametro(ConfiguracionModem.ParamClaveGPRSGSM)) {
				int length = raw[pos++];
				if (length > 0) {
					configuracionModem.setClaveGPRSGSSM(
							getString(raw, pos, length));
					pos += length; // byte[length];
				}
			}
			if (configuracionModem.tieneParametro(ConfiguracionModem.ParamMascaraAlarmas)) {
				configuracionModem.setMascaraAlarmas(getShort(raw, pos));
				pos += 2; // byte[2]
			}
		} catch (Exception e) {
			LogHelper.e(e.getMessage(), e);
			// An index error from a frame shorter than its mask claims is reported as
			// TramaNoValidaException without a cause; the original exception is only logged.
			throw new TramaNoValidaException();
		}
	}

	/**
	 * Recupera el objeto con los datos de configuracón del Modem
	 * @return Objeto con los datos de configuracón del Modem
	 */
	public ConfiguracionModem getConfiguracionModem() {
		return configuracionModem;
	}
}
