package com.qualario.lib.agstermlib.protocol.p40.peticion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Petición de comando protegido sobre una sonda
 *
 */
public class PeticionComandoProtegidoSonda extends Trama40Peticion {
	
	byte[] codigoTemporal;
	
	/**
	 * Constructor de la clase
	 * @param numSerie el número de serie
	 */
	public PeticionComandoProtegidoSonda(int numSerie) {
		super();
		comando = (byte)0x0C;
		destino = (byte)0x02;
		numSerieDestino = numSerie;
		codigoTemporal = makeTempCode();
	}
	
	/**
	 * Obtiene el código temporal
	 * @return el código temporal
	 */
	public byte[] getCodigoTemporal() {
		return codigoTemporal;
	}
	
	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		baos.write(codigoTemporal);
		data = baos.toByteArray();
		baos.close();
		return data;
	}
}
