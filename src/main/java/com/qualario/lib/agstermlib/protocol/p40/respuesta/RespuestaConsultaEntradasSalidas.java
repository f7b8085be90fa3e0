package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaDescartableException;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

/**
 * Clase para mapear la respuesta -
 * Consulta de Entradas y Salidas del TMT40
 */
public class RespuestaConsultaEntradasSalidas extends Trama40Respuesta {

	/**
	 * Bandera para indicar estado del alarmaPuertaArmada
	 */
	private byte alarmaPuertaArmada = -1;

	/**
	 * Bandera para indicar estado del alarmaPruertaDisparada
	 */
	private byte alarmaPruertaDisparada = -1;

	/**
	 *  Bandera para indicar si el expansor está presente
	 */
	private byte expansorPresente = -1;

	/**
	 * Bandera para indicar si la puerta está abierta o cerrada. 
	 */
	private byte estadoPuerta = -1;

	/**
	 * Bandera para indicar si el motor está encendido o apagado 
	 */
	private byte estadoMotorFrio = -1;

	/**
	 * Constructor básico
	 */
	public RespuestaConsultaEntradasSalidas() { comando = 6;}

	/**
	 * Constructor con datos
	 * @throws TramaNoValidaException
	 */
	public RespuestaConsultaEntradasSalidas(byte[] raw) throws TramaNoValidaException {
		super(raw);
		init();
	}

	@Override
	public Trama40Respuesta fromRaw(byte[] raw) throws TramaNoValidaException {
		return new RespuestaConsultaEntradasSalidas(raw);
	}

	/**
	 * Recupera la bandera para indicar si el expansor está presente
	 * @return Bandera para indicar si el expansor está presente
	 */
	public byte getExpansorPresente() { return expansorPresente; }

	/**
	 * Recupera la bandera para indicar si la puerta está abierta o cerrada
	 * @return Bandera para indicar si la puerta está abierta o cerrada
	 */
	public byte getEstadoPuerta() { return estadoPuerta; }

	/**
	 * Recupera la bandera para indicar si el motor está encendido o apagado
	 * @return Bandera para indicar si el motor está encendido o apagado
	 */
	public byte getEstadoMotorFrio() { return estadoMotorFrio; }

	/**
	 * Recupera la bandera para indicar estado del alarmaPuertaArmada
	 * @return Bandera para indicar estado del alarmaPuertaArmada
	 */
	public byte getAlarmaPuertaArmada() { return alarmaPuertaArmada; }

	/**
	 * Recupera la bandera para indicar estado del alarmaPruertaDisparada
	 * @return Bandera para indicar estado del alarmaPruertaDisparada
	 */
	public byte getAlarmaPruertaDisparada() { return alarmaPruertaDisparada; }

	/**
	 * Inicializa el trama en un objeto
	 * @throws TramaNoValidaException
	 * @throws TramaDescartableException
	 */
	private void init() throws TramaNoValidaException,
			TramaDescartableException {
		try {
			// The payload at offset 13 holds, in order: battery (2 bytes), voltage (2 bytes), an
			// alarm flag byte, two SOS bytes and a door/motor flag byte.
			int pos = 13;

			// Battery and voltage are read as big-endian unsigned 16-bit values only so pos
			// advances; they are not stored.
			int bateria = ((raw[pos++] << 8) & 0xff00) + (raw[pos++] & 0xff);
			int voltaje = ((raw[pos++] << 8) & 0xff00) + (raw[pos++] & 0xff);
			// Bits 0x20, 0x40 and 0x80 of the same byte give door armed, door triggered and
			// expander present. Only the last read increments pos.
			alarmaPuertaArmada = (byte)((raw[pos]&0x20) == 0x20 ? 1 : 0);
			alarmaPruertaDisparada = (byte)((raw[pos]&0x40) == 0x40 ? 1 : 0);
			expansorPresente = (byte)((raw[pos++]&0x80) == 0x80 ? 1 : 0);
			byte sosAlto = raw[pos++];
			byte sosBajo = raw[pos++];
			// Bits 0x02 and 0x04 of this byte give door and cold-motor state.
			estadoPuerta = (byte)((raw[pos]&0x02) == 0x02 ? 1 : 0);
			estadoMotorFrio = (byte)((raw[pos]&0x04) == 0x04 ? 1 : 0);

		} catch (Exception e) {
			// Unlike the other responses, a parse failure here is only logged and not thrown. Any
			// flag not yet reached keeps its initial value of -1.
			LogHelper.e(e.getMessage(), e);
			e.printStackTrace();
		}

	}

}
