/*
 * Serializes a ConfiguracionTermotel as command 0x14. The first byte is the parameter set from
 * getParametros. Each optional field is appended only when tieneParametro reports it, and the
 * order of the if-blocks fixes the field order in the frame, so reordering them changes the wire
 * format. After the vector come a fresh temporary code and a CRC over the vector, a locally made
 * temporary code and a fixed two-byte code. The reply expected is respuesta.ACK.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.model.ConfiguracionTermotel;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 *
 * Petición de ajustes de configuración
 */
public class PeticionConfiguracion extends Trama40Peticion {

	private ConfiguracionTermotel config;
	
	private byte[] codigoTemporal;
	private byte[] codigoAleatorio;
	private byte[] codigoTemporal2; // Este lo envía el agsTerm

	/**
	 * Constructor de la clase
	 * @param numSerie el numero de serie
	 * @param configuracion la configuracion del termotel
	 */
	public PeticionConfiguracion(int numSerie, ConfiguracionTermotel configuracion) {
		super();
		comando = (byte)0x14;
		numSerieDestino = numSerie;
		config = configuracion;
	}
	
	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		//
		ByteArrayOutputStream vectordata = new ByteArrayOutputStream();
		// The flag byte goes first. The checks that follow ask tieneParametro, so the fields
		// present match what that method reports.
		byte parametros = config.getParametros();
		vectordata.write( parametros );
		if(config.tieneParametro(ConfiguracionTermotel.ParamNumSerie)) 
			vectordata.write( getInt3(config.getNumSerie()) );
		if(config.tieneParametro(ConfiguracionTermotel.ParamFrecuenciaRegistroLegal)) 
			vectordata.write( config.getMinFrecuenciaRegistroLegal() );
		if(config.tieneParametro(ConfiguracionTermotel.ParamTiempoBajaSonda)) 
			vectordata.write( getShort(config.getMinBajaSonda()) );
		if(config.tieneParametro(ConfiguracionTermotel.ParamNotificacionesAuto))
			vectordata.write( config.getNotificacionesAuto() );
		if(config.tieneParametro(ConfiguracionTermotel.ParamClaveFirma)) {
			// Only the low eight bits of the key's UTF-8 length are written as its prefix.
			byte[] buf = config.getClaveFirma().getBytes(Charset.forName("UTF8"));
			vectordata.write( buf.length );
			vectordata.write( buf );
			
		}
		if(config.tieneParametro(ConfiguracionTermotel.ParamNumMuestrasMedia)) 
			vectordata.write( config.getNumMuestrasMedia() );
		//
		if(config.tieneParametro(ConfiguracionTermotel.ParamParametrosOcultos)) {
			// The hidden-parameter block starts with the same two constant bytes that are later
			// used as codigoAleatorio.
			vectordata.write( new byte[]{(byte)0x98, (byte)0x06} );
			vectordata.write( config.getParametrosOcultos() );
			vectordata.write( config.getReintentosComSondas() );
			vectordata.write( config.getTimeoutConsultaTemp() );
			vectordata.write( config.getTimeoutConsultaCert() );
		}
		//
		codigoTemporal = makeTempCode();
		codigoAleatorio = new byte[]{(byte)0x98, (byte)0x06};
		codigoTemporal2 = makeTempCode();
		//
		ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
		baos2.write( vectordata.toByteArray() );
		baos2.write( codigoTemporal );
		baos2.write( codigoAleatorio );
		short crc = crc16(baos2.toByteArray());
		baos2.close();
		//
		LogHelper.d("" + crc);
		//
		baos.write( vectordata.toByteArray() );
		baos.write( codigoTemporal2 );
		// The CRC bytes are written as getShort encodes a short.
		baos.write(getShort(crc));
		//
		data = baos.toByteArray();
		baos.close();
		vectordata.close();
		return data;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected Class[] getRespuestas() {
		return new Class[] { com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK.class };
	}
	
	
}
