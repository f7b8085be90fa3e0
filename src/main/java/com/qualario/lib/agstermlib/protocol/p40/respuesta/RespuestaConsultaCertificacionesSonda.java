/*
 * Decodes the reply to command 14 into Certificacion records for one probe. After the command
 * byte, init reads a count byte (the top bit marks the last reply, the low 7 bits give the record
 * count) and a 3-byte serial number. It then walks each record: a flag, a reason, two 3-byte
 * dates, a 4-byte offset, a 4-byte slope and a length-prefixed ID. Parsing failures become
 * TramaNoValidaException.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.model.Certificacion;
import com.qualario.lib.agstermlib.protocol.p40.TramaDescartableException;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class RespuestaConsultaCertificacionesSonda extends Trama40Respuesta {

	private boolean ultimaRespuesta = false;
	private List<Certificacion> certificaciones = new LinkedList<Certificacion>();
	
	public RespuestaConsultaCertificacionesSonda() {
		comando = 14;
	}
	
	public RespuestaConsultaCertificacionesSonda(byte[] buffer) throws TramaNoValidaException {
		super(buffer);
		init();
	}

	@Override
	public Trama40Respuesta fromRaw(byte[] buffer) throws TramaNoValidaException {
		return new RespuestaConsultaCertificacionesSonda(buffer);
	}

	public boolean isUltimaRespuesta() {
		return ultimaRespuesta;
	}

	public List<Certificacion> getCertificaciones() {
		return certificaciones;
	}

	private void init() throws TramaNoValidaException, TramaDescartableException {
		certificaciones = new LinkedList<Certificacion>();
		try {
			// Posicion 11 = MMESSAGENUMBER
			// Posicion 12 = ACK
			int i = 13;
			// Salto el CMD
			i++;
			// For example, a count byte of 0x82 gives ultimaRespuesta true and 2 records.
			int cantRegistros = raw[i++];
			this.ultimaRespuesta = (cantRegistros & (1<<7)) != 0;
			cantRegistros &= 0x7F;
			
			int numSerie = getInt3(raw, i);
			// The serial is read once per frame and copied into every record below.
			i+=3;
			
			for (int k = 0; k < cantRegistros; k++) {
				Certificacion cert;
				boolean certificado; 
				byte motivoCertificacion;
				Date fechaCertificacion;
				Date fechaExpiracion;
				int slope;
				int offset;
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
				// Ajustes
				offset = getInt4(raw, i);
				i+=4;
				slope = getInt4(raw, i);
				i+=4;
				// IDCentroCertificador
				int len = raw[i++];
				idCentroCertificador = getString(raw, i, len);
				i += len;
				
				cert = new Certificacion();
				cert.setNumSerie(numSerie);
				cert.setCertificado(certificado);
				cert.setMotivoCertificacion(motivoCertificacion);
				cert.setFechaCertificacion(fechaCertificacion);
				cert.setFechaExpiracion(fechaExpiracion);
				cert.setIdCentroCertificador(idCentroCertificador.replaceAll("\\p{C}", "?"));
				// Both values are scaled by 1/100000, so a raw 250000 becomes 2.5.
				cert.setOffset(offset / 100000.0);
				cert.setSlope(slope / 100000.0);
				
				certificaciones.add(cert);
			}
		} catch (Exception e) {
			LogHelper.e(e.getMessage(), e);
			throw new TramaNoValidaException();
		}
	}

}
