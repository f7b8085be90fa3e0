package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

/**
 * Clase para mapear la respuesta -
 * Consulta de Estado de Telecarga del TMT40
 */
public class RespuestaConsultaEstadoTelecargaMTi extends Trama40Respuesta {

	/**
	 * Bandera para indicar si hay error
	 */
	private boolean error = false;

	/**
	 * Código de error de memoria
	 */
	private byte codigoError = 0;

	/**
	 * Offset del último byte descargado
	 */
	private int offset = 0;

	/**
	 * Constructor
	 */
	public RespuestaConsultaEstadoTelecargaMTi() { comando = 65; }

	/**
	 * Constructor con datos
	 * @throws TramaNoValidaException
	 */
	public RespuestaConsultaEstadoTelecargaMTi(byte[] raw) throws TramaNoValidaException {
		super(raw);
		init();
	}

	@Override
	public Trama40Respuesta fromRaw(byte[] raw) throws TramaNoValidaException {
		return new RespuestaConsultaEstadoTelecargaMTi(raw);
	}

	/**
	 * Inicializa el trama en un objeto
	 * @throws TramaNoValidaException
	 */
	private void init() throws TramaNoValidaException {
		try {
			// A first byte of 0xFF marks an error and the next byte is the code. Any other value
			// starts a big-endian 32-bit offset.
			int pos = 13;
			
			if ((raw[pos] & 0xff) == 0xff) {
				error = true;
				codigoError = raw[pos + 1];
			} else {
				error = false;
				// The four bytes are combined big-endian. For example, 00 01 02 03 gives
				// 0x00010203 = 66051. A high byte of 0x80 or more makes the int negative.
				offset = (raw[pos++] << 24) & 0xff000000 |
					  (raw[pos++] << 16) & 0xff0000	 |
					  (raw[pos++] << 8) & 0xff00		 |
					  raw[pos++] & 0xff;
			}
		} catch (Exception e) {
			// A frame too short for the selected branch ends here as TramaNoValidaException.
			LogHelper.e(e.getMessage(), e);
			throw new TramaNoValidaException();
		}
	}

	/**
	 * Recupera su bandera que indica si hay error
	 * @return Bandera que indica si hay error
	 */
	public boolean isError() {
		return error;
	}

	/**
	 * Recupera su código de error
	 * @return Su código de error
	 */
	public byte getCodigoError() {
		return codigoError;
	}

	/**
	 * Recupera el Offset del último byte descargado
	 * @return Offset del último byte descargado
	 */
	public int getOffset() {
		return offset;
	}
}
