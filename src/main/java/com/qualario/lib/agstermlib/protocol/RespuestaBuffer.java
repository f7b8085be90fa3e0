package com.qualario.lib.agstermlib.protocol;

/**
 * Buffer para montar respuestas a partir de un
 * flujo de bytes recibido por la conexión.
 */
public abstract class RespuestaBuffer {
	/**
	 * Receives raw bytes in arbitrary chunks. Implementations assemble them into responses.
	 */
	public abstract void add(byte data[]);
};
