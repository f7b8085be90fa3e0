package com.qualario.lib.agstermlib.protocol.p40.peticion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Petición de configuración del alias de una sonda
 *
 */
public class PeticionConfiguracionAliasSonda extends Trama40Peticion {

	private int aliasSonda;
	private int numSerSonda;
	
	/**
	 * Constructor de la clase
	 * @param numSerie el número de serie
	 * @param aliasSonda el alias de la sonda
	 * @param numSerSonda el número de serie de la sonda
	 */
	public PeticionConfiguracionAliasSonda(int numSerie, int aliasSonda, int numSerSonda) {
		super();
		comando = (byte)0x1A;
		numSerieDestino = numSerie;
		this.aliasSonda = aliasSonda;
		this.numSerSonda = numSerSonda;
	}
	
	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		if( aliasSonda > 0 ) {
			int mask = 1 << (aliasSonda-1);
			mask &= 0x00FFFFFF;
			baos.write( (mask>>16)&0xFF );
			baos.write( (mask>>8)&0xFF );
			baos.write( mask&0xFF );
			baos.write( (numSerSonda>>16)&0xFF );
			baos.write( (numSerSonda>>8)&0xFF );
			baos.write( numSerSonda&0xFF );
		} else {
			baos.write( new byte[]{} );
			for(int i=0; i<20; ++i)
				baos.write( new byte[]{} );
		}
		//
		data = baos.toByteArray();
		baos.close();
		return data;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected Class[] getRespuestas() {
		return new Class[] { com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK.class };
	}
	

}
