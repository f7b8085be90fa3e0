/*
 * Builds the payload of a certification change request, command 0x19, addressed by serial number.
 * As an IProtectedCommand it gets codigoTemporal and codigoAleatorio from outside through the
 * setters, and the interface getters expose its serial, destination, command and the frame itself.
 * getData adds a vector with the flag, reason, two dates and centre name. It then adds a fresh
 * temporary code and a CRC over the vector plus the two supplied codes. The expected reply is
 * respuesta.ACK.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p40.command.IProtectedCommand;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * Petición de cambio de certificación
 */
public class PeticionCertificar extends Trama40Peticion implements IProtectedCommand {
	private boolean certificado;
	private byte motivo;
	private Date fechaCert;
	private Date fechaExp;
	private String centroCert;

	/**
	 * These two codes are set only through the setters. getData writes both into the CRC input
	 * without a null check, so both setters must run before serialization, or writing null throws
	 * NullPointerException.
	 */
	private byte[] codigoTemporal;
	private byte[] codigoAleatorio;
	/**
	 * A new makeTempCode value is assigned on every getData call. Of the three codes, it is the
	 * only one written into the frame.
	 */
	private byte[] codigoTemporal2; // Este lo envía el agsTerm
	
	
	/**
	 * Constructor de la clase
	 * @param numSerie el número de serie
	 * @param certificado si el termotel está certificado
	 * @param motivo el motivo
	 * @param fechaCert la fecha de certificación
	 * @param fechaExp la fecha de caducidad
	 * @param centroCert el centro de certificación
	 */
	public PeticionCertificar(int numSerie,
			boolean certificado, byte motivo, Date fechaCert, Date fechaExp,
			String centroCert) {
		super();
		comando = (byte)0x19;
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
		// Only the first three bytes returned by getDate are used for each date, so getDate must
		// return at least three bytes.
		vectordata.write( getDate(fechaCert), 0, 3 );
		vectordata.write( getDate(fechaExp), 0, 3 );
		byte[] buf = centroCert.getBytes(Charset.forName("UTF8"));
		// write(int) keeps only the low eight bits, so the prefix is the UTF-8 byte count modulo
		// 256; for example, 300 bytes gives 0x2C.
		vectordata.write( buf.length );
		vectordata.write( buf );
		//
		// codigoTemporal y codigoAleatorio vienen del comando protegido
		codigoTemporal2 = makeTempCode();
		//
		ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
		baos2.write( vectordata.toByteArray() );
		baos2.write( codigoTemporal );
		baos2.write( codigoAleatorio );
		// The CRC input is the vector plus codigoTemporal and codigoAleatorio, but those two codes
		// are never appended to the frame, so they travel only through this CRC value.
		short crc = crc16(baos2.toByteArray());
		baos2.close();
		//
		LogHelper.d("vector = " + Trama.array2Hex(baos2.toByteArray()));
		LogHelper.d("" + crc);
		//
		baos.write( vectordata.toByteArray() );
		baos.write( codigoTemporal2 );
		// The CRC is sent high byte first. Masking with 0xFF drops the sign extension of a
		// negative short, so crc -2 writes FF then FE.
		baos.write( (crc>>8)&0xFF );
		baos.write( crc&0xFF );
		//
		data = baos.toByteArray();
		baos.close();
		vectordata.close();
		//
		LogHelper.d("codigoTemporal = " + Trama.array2Hex(this.codigoTemporal));
		LogHelper.d("codigoAleatorio = " + Trama.array2Hex(this.codigoAleatorio));
		LogHelper.d("codigoTemporal2 = " + Trama.array2Hex(codigoTemporal2));
		return data;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected Class[] getRespuestas() {
		// This is the reply-side ACK, fully qualified because the request package has its own ACK
		// class of the same simple name.
		return new Class[] { com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK.class };
	}



	
}
