package com.qualario.lib.agstermlib.protocol.p40.peticion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Esta es una trama no solicita de ACK, permíteme saber al sistema remoto que se ha recibido
 * una cierta trama
 */
public class ACK extends Trama40Peticion {

	private byte comandoConfirmado = (byte)0x00;
	private byte secuenciaConfirmada = (byte)0x00;

	/**
	 * Constructor de la clase
	 * @param comandoConfirmado comando que se desea confirmar
	 * @param secuenciaConfirmada secuencia que se desea confirmar
	 */
	public ACK(int numSerie, byte comandoConfirmado, byte secuenciaConfirmada) {
		super();
		comando = (byte)0x1D;
		numSerieDestino = numSerie;
		this.comandoConfirmado = comandoConfirmado;
		this.secuenciaConfirmada = secuenciaConfirmada;
	}
	
	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		baos.write(secuenciaConfirmada);
		baos.write(comandoConfirmado);
		data = baos.toByteArray();
		baos.close();
		return data;
	}

	@Override
	public boolean canRetry() {
		return false;
	}
	
	
	
}
