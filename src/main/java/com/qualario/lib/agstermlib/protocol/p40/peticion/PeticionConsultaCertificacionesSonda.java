package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaCertificacionesSonda;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Petición de consulta sobre certificaciones de una sonda
 *
 */
public class PeticionConsultaCertificacionesSonda extends Trama40Peticion {

	private int numSerieSonda;
	
	/**
	 * Constructor de la clase
	 * @param numSerie el número de serie de la centralita
	 * @param numSerieSonda el número de serie de la sonda
	 */
    public PeticionConsultaCertificacionesSonda(int numSerie, int numSerieSonda) {
        super();
        comando = (byte)0x10;
        numSerieDestino = numSerie;
        this.numSerieSonda = numSerieSonda;
    }

    protected byte[] getData() throws IOException {
        byte[] data = super.getData();
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    	baos.write(data, 0, data.length);
		//
	    	baos.write(0x00);
	    	baos.write(getInt3(this.numSerieSonda));
	    	baos.write(0x00);
	    	baos.write(0x6E);
	    	baos.write(0x0A);
		//
	    	data = baos.toByteArray();
	    	baos.close();
	    	return data;
    }
    
    @SuppressWarnings("rawtypes")
	@Override
	protected Class[] getRespuestas() {
		return new Class[] { RespuestaConsultaCertificacionesSonda.class,
				com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK.class, NACK.class };
	}
}
