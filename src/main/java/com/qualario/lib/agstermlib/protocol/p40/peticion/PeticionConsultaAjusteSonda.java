package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaAjusteSonda;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Petición de ajustes de una sonda
 */
public class PeticionConsultaAjusteSonda extends Trama40Peticion {
	private int numSerieSonda;

	/**
	 * Constructor de la clase
	 * @param numSerie el número de serie de la centralita
	 * @param numSerieSonda el número de serie de la sonda
	 */
    public PeticionConsultaAjusteSonda(int numSerie, int numSerieSonda) {
    	super();
        comando = (byte)0x0F;
        numSerieDestino = numSerie;
        this.numSerieSonda = numSerieSonda;
    }

    protected byte[] getData() throws IOException {
        byte[] data = super.getData();
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    	baos.write(data, 0, data.length);
	    	//
	    	baos.write(0x00);
	    	baos.write((numSerieSonda>>16)&0xFF);
	    	baos.write((numSerieSonda>>8)&0xFF);
	    	baos.write(numSerieSonda&0xFF);
		//
	    	data = baos.toByteArray();
	    	baos.close();
        return data;
    }
    
    
    
    @SuppressWarnings("rawtypes")
	@Override
	protected Class[] getRespuestas() {
    		return new Class[] { RespuestaConsultaAjusteSonda.class } ;
	}

}
