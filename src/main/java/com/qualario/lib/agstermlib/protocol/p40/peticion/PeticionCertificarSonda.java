/*
 * Builds the probe certification request, command 0x05 with destination 0x02. It uses the same
 * leading vector as PeticionCertificar. After that vector it appends a fresh temporary code and
 * codigoAleatorio as they are, with no CRC. codigoAleatorio comes from setCodigoAleatorio and must
 * be set before getData runs. The reply expected is ACK_Sonda.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.p40.command.IProtectedCommand;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_Sonda;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * Petición de certificación de una sonda
 */
public class PeticionCertificarSonda extends Trama40Peticion implements IProtectedCommand {
	private boolean certificado;
	private byte motivo;
	private Date fechaCert;
	private Date fechaExp;
	private String centroCert;

	private byte[] codigoTemporal; // No utilizado
	private byte[] codigoAleatorio;
	private byte[] codigoTemporal2; // Este lo envía el agsTerm
	
	/**
	 * Constructor de la clase
	 * @param numSerie el número de serie
	 * @param certificado si está certificado
	 * @param motivo el motivo
	 * @param fechaCert la fecha de certificación
	 * @param fechaExp la fecha de caducidad
	 * @param centroCert el centro de certificación 
	 */
	public PeticionCertificarSonda(int numSerie, boolean certificado, byte motivo,
			Date fechaCert, Date fechaExp, String centroCert) {
		super();
		comando = (byte)0x05;
		destino = (byte)0x02;
		numSerieDestino = numSerie;
		this.certificado = certificado;
		this.motivo = motivo;
		this.fechaCert = fechaCert;
		this.fechaExp = fechaExp;
		this.centroCert = centroCert;
	}
	
	@Override
	public void setCodigoTemporal(byte[] codigoTemporal) {
		this.codigoTemporal = codigoTemporal;
	}

	@Override
	public void setCodigoAleatorio(byte[] codigoAleatorio) {
		this.codigoAleatorio = codigoAleatorio;
	}

	@Override
	public int getSerial() {
		return numSerieDestino;
	}

	@Override
	public byte getDestination() {
		return destino;
	}
	
	@Override
	public Trama40Peticion getFrame() {
		return this;
	}	

	@Override
	public byte getCmd() {
		return comando;
	}
	
	protected byte[] getData() throws IOException {
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		//
		ByteArrayOutputStream vectordata = new ByteArrayOutputStream();
		vectordata.write( (byte)(certificado ? 0x01 : 0x00) );
		vectordata.write( motivo );
		// Each date takes only the first three bytes from getDate.
		vectordata.write( getDate(fechaCert), 0, 3 );
		vectordata.write( getDate(fechaExp), 0, 3 );
		byte[] buf = centroCert.getBytes(Charset.forName("UTF8"));
		// Only the low eight bits of the UTF-8 length are written, so the prefix is the count
		// modulo 256.
		vectordata.write( buf.length );
		vectordata.write( buf );
		//
		codigoTemporal2 = makeTempCode();
		//
		baos.write( vectordata.toByteArray() );
		baos.write( codigoTemporal2 );
		// codigoAleatorio goes onto the wire unchanged. If it was never set, write(null) throws
		// NullPointerException.
		baos.write( codigoAleatorio );
		//
		data = baos.toByteArray();
		baos.close();
		vectordata.close();
		return data;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected Class[] getRespuestas() {
		return new Class[] { ACK_Sonda.class };
	}	
	
}
