/*
 * Decodes the reply to command 10 into a list of Certificacion records. init skips the command
 * byte and reads a count byte: its top bit marks the last reply, and its low 7 bits give the
 * number of records. It then walks each variable-length record: a flag byte, a reason byte, two
 * 3-byte dates via getFecha, and a length-prefixed string via getString. Any parsing error is
 * rethrown as TramaNoValidaException.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.model.Certificacion;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RespuestaConsultaCertificaciones extends Trama40Respuesta {

	private List<Certificacion> certificaciones = new ArrayList<Certificacion>();
	private boolean ultimaRespuesta = false; 
	
	public RespuestaConsultaCertificaciones() {
		comando = 10;
	}
	
	public RespuestaConsultaCertificaciones(byte[] buffer) throws TramaNoValidaException {
		super(buffer);
		init();
	}
	
	@Override
	public Trama40Respuesta fromRaw(byte[] buffer) throws TramaNoValidaException {
		return new RespuestaConsultaCertificaciones(buffer);
	}

	public boolean isUltimaRespuesta() {
		return ultimaRespuesta;
	}

	public List<Certificacion> getCertificaciones() {
		return certificaciones;
	}

	private void init() throws TramaNoValidaException {
		try {
			// Posicion 11 = MMESSAGENUMBER
			// Posicion 12 = ACK
			int i = 13;
			// Salto el CMD
			i++;
			int cantRegistros = raw[i++];
			// The count is read as a signed byte, so 0x83 becomes -125; bit 7 is still set, and
			// masking with 0x7F then yields 3 records.
			ultimaRespuesta = (cantRegistros & (1<<7)) != 0;
			cantRegistros &= 0x7F;
			
			for (int k = 0; k < cantRegistros; k++) {
				Certificacion cert;
				boolean certificado; 
				byte motivoCertificacion;
				Date fechaCertificacion;
				Date fechaExpiracion;
				String idCentroCertificador;
				// Certificado
				certificado = raw[i++] != (byte)0;
				// MotivoCertificacion
				motivoCertificacion = raw[i++];
				// FechaCertificacion
				fechaCertificacion = getFecha(raw, i);
				i+=3;
				// FechaExpiracion
				fechaExpiracion = getFecha(raw, i);
				i+=3;
				// IDCentroCertificador
				int len = raw[i++];
				idCentroCertificador = getString(raw, i, len);
				// Each record starts right after the previous string, so records can only be
				// located by walking them in order.
				i += len;
				
				cert = new Certificacion();
				cert.setCertificado(certificado);
				cert.setMotivoCertificacion(motivoCertificacion);
				cert.setFechaCertificacion(fechaCertificacion);
				cert.setFechaExpiracion(fechaExpiracion);
				// Control characters in the ID are replaced by question marks before it is stored.
				cert.setIdCentroCertificador(idCentroCertificador.replaceAll("\\p{C}", "?"));
				
				certificaciones.add(cert);
			}
		} catch (Exception e) {
			LogHelper.e(e.getMessage(), e);
			throw new TramaNoValidaException();
		}
	}



}
