package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

/**
 * Clase para mapear la respuesta -
 * Consulta de Versión de Firmware del MTi del TMT40
 */
public class RespuestaConsultaFirmwareMTi extends Trama40Respuesta {

	/**
	 * Versión del Bootloader
	 */
	private String versionBootloader;

	/**
	 * Versión de la Aplicación
	 */
	private String versionAplicacion;

	/**
	 * Versión de la librería
	 */
	private String versionLibreria;

	/**
	 * Constructor
	 */
	public RespuestaConsultaFirmwareMTi() { comando = 9; }

	/**
	 * Constructor con datos
	 * @param raw
	 * @throws TramaNoValidaException
	 */
	public RespuestaConsultaFirmwareMTi(byte[] raw) throws TramaNoValidaException {
		super(raw);
		init();
	}

	@Override
	public Trama40Respuesta fromRaw(byte[] raw) throws TramaNoValidaException {
		return new RespuestaConsultaFirmwareMTi(raw);
	}

	/**
	 * Inicializa el trama en un objeto
	 * @throws TramaNoValidaException
	 */
	private void init() throws TramaNoValidaException {
		int pos = 13;
		try {
			// The payload is four groups: a reserved byte, then two version bytes shown as
			// "major.minor". The reserved bytes are read only to advance pos.
			int reservado0 = raw[pos++];
			// The bytes are appended as signed Java bytes, so a value of 0x80 or more appears
			// negative, for example "1.-56".
			versionBootloader = new StringBuilder()
									.append(raw[pos++]).append(".")
									.append(raw[pos++]).toString();
			int reservado1 = raw[pos++];
			versionAplicacion = new StringBuilder()
									.append(raw[pos++]).append(".")
									.append(raw[pos++]).toString();
			int reservado2 = raw[pos++];
			versionLibreria = new StringBuilder()
									.append(raw[pos++]).append(".")
									.append(raw[pos++]).toString();
			int reservado3 = raw[pos++];
		} catch (Exception e) {
			// A frame shorter than the twelve payload bytes throws and is reported as
			// TramaNoValidaException.
			LogHelper.e(e.getMessage(), e);
			throw new TramaNoValidaException();
		}
	}
	/**
	 * Recupera la versión del Bootloader
	 * @return versionBootloader
	 */
	public String getVersionBootloader() {
		return versionBootloader;
	}
	/**
	 * Recupera la versión de la Aplicación
	 * @return versionAplicacion
	 */
	public String getVersionAplicacion() {
		return versionAplicacion;
	}
	/**
	 * Recupera la versión de la librería
	 * @return versionLibreria
	 */
	public String getVersionLibreria() {
		return versionLibreria;
	}
	
}
