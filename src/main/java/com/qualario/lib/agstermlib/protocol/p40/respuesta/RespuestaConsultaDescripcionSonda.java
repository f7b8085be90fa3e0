package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.model.Sonda;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase para mapear la respuesta - 
 * Consulta de Descripciones de Sondas 
 */
public class RespuestaConsultaDescripcionSonda extends Trama40Respuesta {

	/**
	 * Lista de sondas con sus descripciones
	 */
	private List<Sonda> sondas = new ArrayList<Sonda>();

	/**
	 * Constructor
	 */
	public RespuestaConsultaDescripcionSonda() { comando = 15; }

	/**
	 * Constructor con datos
	 * @param raw
	 * @throws TramaNoValidaException
	 */
	public RespuestaConsultaDescripcionSonda(byte[] raw) throws TramaNoValidaException {
		super(raw);
		init();
	}

	@Override
	public Trama40Respuesta fromRaw(byte[] raw) throws TramaNoValidaException {
		return new RespuestaConsultaDescripcionSonda(raw);
	}

	/**
	 * Recupera la lista de sondas con sus descripciones
	 * @return Lista de sondas con sus descripciones
	 */
	public List<Sonda> getSondas() {
		return sondas;
	}

	/**
	 * Inicializa el trama en un objeto
	 * @throws TramaNoValidaException
	 */
	private void init() throws TramaNoValidaException {
		try {
			sondas = new ArrayList<Sonda>();
			// The 24-bit probe mask sits at bytes 14 to 16, big-endian, and the descriptions start
			// at offset 17.
			int mascaraSondas = (raw[14] << 16) & 0xff0000 | // byte[3]
								(raw[15] << 8) & 0xff00	|
								raw[16] & 0xff;
			int pos = 17;
			int alias;
			// Alias n is tested at mask bit n-1, for n from 1 to 24.
			for (alias = 1; alias <= 24; alias++) {
				if ((mascaraSondas >> (alias - 1) & 1) == 1) {
					// Each description has a signed length byte. A probe with zero or negative
					// length is not added to the list, but pos still moves past it.
					int longitudDescripcion = raw[pos];
					if (longitudDescripcion > 0) {
						String descripcion = getString(raw, pos + 1,
								longitudDescripcion); // char[longitudDescripcion]
						Sonda s = new Sonda();
						s.setAlias(alias+"");
						s.setDescripcion(descripcion);
						sondas.add(s);
					}
					// This advances past the length byte and the text. For example, length 5 at
					// pos 17 moves pos to 23.
					pos += longitudDescripcion + 1;
				}
			}
		} catch (Exception e) {
			LogHelper.e(e.getMessage(), e);
			throw new TramaNoValidaException();
		}
	}
}
