/*
 * Decodes a protocol-40 response frame (command 9) into a list of Incidencia events, each with a
 * readable description, its previous state and raw state values in datosEstado. The raw-frame
 * constructor hands the frame to the superclass and then runs init, which reads the data area as
 * blocks. Each block is a date, a record count and records, and each record is a type, a time and
 * a payload whose layout depends on the type. The last-response flag is taken from the data before
 * decoding starts. Any parsing failure is logged and swallowed, leaving the records decoded so far
 * in the list.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.model.Incidencia;
import com.qualario.lib.agstermlib.protocol.p40.IncidenciaT40;
import com.qualario.lib.agstermlib.protocol.p40.TramaDescartableException;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RespuestaDescargaIncidencias extends
		Trama40Respuesta {
	/**
	 * Filled only by the raw-frame constructor; on an instance built with the no-argument
	 * constructor it stays null.
	 */
	private List<Incidencia> incidencias;
	/**
	 * dateTimeFormat renders full date-times into the texts and datosEstado, while dateFormat is
	 * used for day-only values such as certificate expiry dates.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	private Date fechaRegistro = new Date(0);
	/**
	 * Reflects bit 0x80 of the second data byte and is exposed through isUltimaRespuesta.
	 */
	private boolean ultimaRespuesta=false;
	
	/**
	 * This instance carries only the command number 9 and no parsed data; its fromRaw builds
	 * parsed instances.
	 */
	public RespuestaDescargaIncidencias(){
		this.comando = 9;
	}
	
	/**
	 * Parsing is eager: super(raw) processes the frame first, then init reads raw and longitud to
	 * fill incidencias.
	 */
	public RespuestaDescargaIncidencias(byte[] raw) throws TramaNoValidaException {
		super(raw);		
		init();
	}
	
	public Trama40Respuesta fromRaw(byte[] raw) throws TramaNoValidaException {
		return new RespuestaDescargaIncidencias(raw);
	}

	public boolean isUltimaRespuesta(){
		return this.ultimaRespuesta;
	}
	
	public List<Incidencia> getIncidencias(){
		return this.incidencias;		
	}

	private void init() throws TramaNoValidaException, TramaDescartableException {
		try{
			incidencias = new ArrayList<Incidencia>();
			
			// Bytes 13 and 14 form a big-endian 16-bit length; the masks drop sign extension, so
			// 0x01,0x2C gives 300.
			longitudDatos  = ((raw[13] << 8) & 0xFF00);
			longitudDatos |= (raw[14] & 0xFF);
			LogHelper.d("longitudDatos = " + longitudDatos);
			// If getDatos throws IOException, datos stays empty, the datos[1] read below throws,
			// and the outer catch leaves incidencias empty.
			byte[] datos = new byte[0];
			try {
				datos = getDatos(15, longitud-16);
			} catch (IOException e) {
				e.printStackTrace();
			}		
			// The flag shares a byte with the block date, so it is cleared right after being read
			// so that byte decodes as a plain date field.
			ultimaRespuesta=(datos[1]&0x80)!=0;
			
			datos[1] = (byte)(datos[1]&0x7F);
			// Each pass reads one block of three date bytes, a one-byte count and that many
			// records; requiring i+3 < length stops at a tail too short for a block header.
			for(int i = 1;(i + 3) < datos.length; ){				
				// Slots 0-2 keep the block date and slots 3-5 are refilled with each record's
				// time, so getFechaHoraS always gets a six-byte date-time.
				byte[] bufFecha = new byte[6];
				bufFecha[0] = datos[i++];
				bufFecha[1] = datos[i++];
				bufFecha[2] = datos[i++];			
				fechaRegistro = getFecha(datos, 1);
				// The count is a signed byte, so a value above 127 reads as negative and the inner
				// loop then runs zero times.
				byte numRegistros = datos[i++];
				LogHelper.d("numRegistros = " + numRegistros);
				LogHelper.d("datos =" + array2Hex(datos));
				
				for(byte j = 0; j < numRegistros; j++){
					LogHelper.d("i  =" + j + " index = " + i);
					String descripcion = "";
					String estadoAnterior = "";					
					
					// Each record opens with five bytes: the type, one byte not used here, and
					// three time bytes.
					byte tipo = datos[i++];
					byte s = datos[i++];
					bufFecha[3] = datos[i++];
					bufFecha[4] = datos[i++];
					bufFecha[5] = datos[i++];
					
					Date hora = getFechaHoraS(bufFecha);
					LogHelper.d("hora = " + hora.toString() + " tipo = " + tipo );
					
					Date fechaConfiguracion = new Date(0); 					
					Date fechaUltimaRecepcion = new Date(0);
					Incidencia incidencia = new IncidenciaT40(tipo,hora);		
					
					int numSerie;
					byte alias;
					Date fechaExpiracion;
					String idCentroCertificador;
					byte len;
					byte reservado;
					byte reservado2;
					Date fechaAlta;
					Date fechaEntradaModoLab;
					String ubicacionNueva;
					String ubicacionAnterior;
					Date fechaExpiracionNuevo;
					String idCentroCertificadorNuevo;
					Date fechaExpiracionAnterior;
					String idCentroCertificadorAnterior;
					Date fechaInicioFallo;
					// Each case advances i by exactly its payload size, and any mismatch would
					// shift every later record. Unknown types consume nothing extra and are stored
					// with empty descripcion and estadoAnterior.
					switch(tipo){
					case 3:
						descripcion = "Apagado";
						estadoAnterior = "Encendido";
						break;
					case 2:
						descripcion = "Encendido";
						estadoAnterior = "Apagado";
						break;
					case 8:
						descripcion = "Funcionamiento en modo laboratorio";
						estadoAnterior = "Funcionamiento en modo normal";
						break;
					case 9:
						
						// getFechaHora reads six bytes at i without moving the index, hence the
						// explicit i += 6.
						fechaEntradaModoLab = getFechaHora(datos, i);
						i += 6;
						
						descripcion = "Funcionamiento en modo normal";
						estadoAnterior = "Funcionamiento en modo laboratorio desde " + dateTimeFormat.format(fechaEntradaModoLab);	
						
						incidencia.getDatosEstado().add(dateTimeFormat.format(fechaEntradaModoLab));
						break;
					case 7:
						fechaConfiguracion = getFechaHora(datos, i);
						i += 6;

						descripcion = String.format("Cambio de Fecha y hora actual a %s", dateTimeFormat.format(fechaConfiguracion));
						estadoAnterior = String.format("Fecha y hora en el momento de la generación de la incidencia %s", dateTimeFormat.format(hora));
						
						incidencia.getDatosEstado().add(dateTimeFormat.format(fechaConfiguracion));
						incidencia.getDatosEstado().add(dateTimeFormat.format(hora));
						break;
					case 12:
						// The payload is one alias byte, a three-byte serial and a six-byte
						// date-time, ten bytes in all, and cases 13, 14, 5 and 6 share this
						// layout.
						alias = datos[i++];
						numSerie = getNumSerie(datos, i);
						i += 3;
						
						fechaUltimaRecepcion = getFechaHora(datos, i);
						i += 6;
						
						descripcion = String.format("Detectado fallo de comunicación de la sonda %d en el alias %d", numSerie, alias);
						estadoAnterior = String.format("Sonda %d en alias %d comunicando adecuadamente hasta %s", numSerie, alias, dateTimeFormat.format(fechaUltimaRecepcion));
												
						incidencia.getDatosEstado().add(numSerie);
						incidencia.getDatosEstado().add(alias);
						incidencia.getDatosEstado().add(dateTimeFormat.format(fechaUltimaRecepcion));
						break;
					case 13:
						alias = datos[i++];
						numSerie = getNumSerie(datos, i);
						i += 3;
						
										
						fechaInicioFallo = getFechaHora(datos, i);
						i += 6;						
						
						descripcion = String.format("Detectada restauración de comunicación de la sonda %d en el alias %d", numSerie, alias);
						estadoAnterior = String.format("Sonda %d en alias %d sin comunicar desde %s", numSerie, alias, dateTimeFormat.format(fechaInicioFallo));
						
						incidencia.getDatosEstado().add(numSerie);
						incidencia.getDatosEstado().add(alias);
						incidencia.getDatosEstado().add(dateTimeFormat.format(fechaInicioFallo));				
						break;
					case 14:
						
						alias = datos[i++];
						numSerie = getNumSerie(datos, i);
						i += 3;
						
										
						fechaExpiracion = getFechaHora(datos, i);
						i += 6;						
						
						descripcion = String.format("Detectada expiración de certificado de la sonda %d en alias %d", numSerie, alias);
						estadoAnterior = String.format("Sonda %d en alias %d con certificado en vigor hasta %s", numSerie, alias, dateFormat.format(fechaExpiracion));
						
						incidencia.getDatosEstado().add(numSerie);
						incidencia.getDatosEstado().add(alias);
						incidencia.getDatosEstado().add(dateTimeFormat.format(fechaExpiracion));
						break;
					case 15:
						alias = datos[i++];
						numSerie = getNumSerie(datos, i);
						i += 3;
						
						reservado = datos[i++];
						
						// Certificate dates use the three-byte getFecha form, so they are
						// formatted with dateFormat and carry no time.
						fechaExpiracionNuevo = getFecha(datos, i);
						i += 3;
						
						// Strings are prefixed with one signed length byte, and getString reads
						// that many bytes at i.
						len = datos[i++];					
						idCentroCertificadorNuevo = getString(datos, i, len);
						i += len;
						
						reservado2 = datos[i++];
						
						fechaExpiracionAnterior = getFecha(datos, i);
						i += 3;
						
						len = datos[i++];					
						idCentroCertificadorAnterior = getString(datos, i, len);
						i += len; 
						
						descripcion = String.format("Renovación de certificado de sonda %d en alias %d por '%s' con validez hasta %s", 
								numSerie, alias, idCentroCertificadorNuevo, dateFormat.format(fechaExpiracionNuevo));
						estadoAnterior = String.format("Sonda %d en alias %d certificada por '%s' hasta %s", 
								numSerie, alias, idCentroCertificadorAnterior, dateFormat.format(fechaExpiracionAnterior));
						
						incidencia.getDatosEstado().add(numSerie);
						incidencia.getDatosEstado().add(alias);
						incidencia.getDatosEstado().add(idCentroCertificadorNuevo);
						incidencia.getDatosEstado().add(dateFormat.format(fechaExpiracionNuevo));
						incidencia.getDatosEstado().add(idCentroCertificadorAnterior);
						incidencia.getDatosEstado().add(dateFormat.format(fechaExpiracionAnterior));
						break;
					case 4:
						alias = datos[i++];
						numSerie = getNumSerie(datos, i);
						i += 3;
						
						reservado = datos[i++];
						
						fechaExpiracion = getFecha(datos, i);
						i += 3;
						
						len = datos[i++];					
						idCentroCertificador = getString(datos, i, len);
						i += len;						
						
						descripcion = String.format("Alta de sonda %d en alias %d certificada por '%s' con validez hasta %s", 
								numSerie, alias, idCentroCertificador, dateFormat.format(fechaExpiracion));
						estadoAnterior = String.format("Sonda %d no registrada y alias %d disponible", numSerie, alias);
						incidencia.getDatosEstado().add(numSerie);
						incidencia.getDatosEstado().add(alias);
						incidencia.getDatosEstado().add(idCentroCertificador);
						incidencia.getDatosEstado().add(dateFormat.format(fechaExpiracion));
						
						break;
					case 5:
						
						alias = datos[i++];
						numSerie = getNumSerie(datos, i);
						i += 3;
												
						fechaAlta = getFechaHora(datos, i);
						i += 6;
						
						descripcion = String.format("Baja de sonda %d por el usuario, Alias %d disponible", numSerie, alias);
						estadoAnterior = String.format("Sonda %d registrada en alias %d desde %s", 
								numSerie, alias, dateTimeFormat.format(fechaAlta));
						incidencia.getDatosEstado().add(numSerie);
						incidencia.getDatosEstado().add(alias);
						incidencia.getDatosEstado().add(dateTimeFormat.format(fechaAlta));
						
						break;
					case 6:
						
						alias = datos[i++];
						numSerie = getNumSerie(datos, i);
						i += 3;
						
						fechaAlta = getFechaHora(datos, i);
						i += 6;
						
						descripcion = String.format("Baja automática de sonda %d, Alias %d disponible", numSerie, alias);
						estadoAnterior = String.format("Sonda %d registrada en alias %d desde %s", numSerie, alias, dateTimeFormat.format(fechaAlta));
						
						incidencia.getDatosEstado().add(numSerie);
						incidencia.getDatosEstado().add(alias);
						incidencia.getDatosEstado().add(dateTimeFormat.format(fechaAlta));
						break;
					case 16:
						
						alias = datos[i++];
						numSerie = getNumSerie(datos, i);
						i += 3;
						
						fechaConfiguracion = getFecha(datos, i);
						i += 3;
						
						descripcion = String.format("Detectada incoherencia de parámetros de ajuste de la sonda %d con alias %d con respecto a los del certificado del día %s", 
								numSerie, alias, dateFormat.format(fechaConfiguracion));
						estadoAnterior = String.format("Sonda %d en alias %d con parámetros de ajuste iguales a los del certificado del día %s", 
								numSerie, alias, dateFormat.format(fechaConfiguracion));
						
						incidencia.getDatosEstado().add(numSerie);
						incidencia.getDatosEstado().add(alias);
						incidencia.getDatosEstado().add(dateFormat.format(fechaConfiguracion));
						incidencia.getDatosEstado().add(dateFormat.format(fechaConfiguracion));						
						
						break;
					case 1:
						descripcion = "Detectado intento de sabotaje";
						estadoAnterior = "Recepción de comandos activa";
						break;
					case 10:
						// Two length-prefixed strings follow, the new location first and then the
						// previous one.
						len = datos[i++];
						ubicacionNueva = getString(datos, i, len);
						i += len;
						
						len = datos[i++];
						ubicacionAnterior = getString(datos, i, len);
						i += len;
								
						descripcion = String.format("Establecido '%s' como identificador de ubicación", ubicacionNueva);
						estadoAnterior = String.format("Identificador de ubicación '%s'", ubicacionAnterior);	
						
						incidencia.getDatosEstado().add(ubicacionNueva);
						incidencia.getDatosEstado().add(ubicacionAnterior);
						break;
					case 11:
						// Same layout as type 10, with an alias byte in front.
						alias = datos[i++];
					
						len = datos[i++];
						ubicacionNueva = getString(datos, i, len);
						i += len;
						
						len = datos[i++];
						ubicacionAnterior = getString(datos, i, len);
						i += len;
								
						descripcion = String.format("Establecido '%s' en la ubicación del alias %d", ubicacionNueva, alias);
						estadoAnterior = String.format("Identificador de ubicación '%s'", ubicacionAnterior);	
						
						incidencia.getDatosEstado().add(ubicacionNueva);
						incidencia.getDatosEstado().add(alias);
						incidencia.getDatosEstado().add(ubicacionAnterior);
						break;
					case 17:
						descripcion = "Detectada alimentación exclusiva por batería";
						estadoAnterior = "Alimentado por suministro externo de alimentación";
						break;
					case 18:
						descripcion = "Detección de conexión a suministro externo de alimentación";
						estadoAnterior = "Alimentado solo por batería";
						break;
					default:
						break;
					}	
						
					// The record is appended before the next is read, so an exception later in the
					// frame keeps every earlier record.
					incidencia.setDescripcion(descripcion);
					incidencia.setEstadoAnterior(estadoAnterior);
					incidencias.add(incidencia);				
				}
			}		
		}catch (Exception ex){
			LogHelper.e(ex.getMessage(),ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Reads three big-endian bytes starting at i without moving the caller's index, which is why
	 * callers add 3. Bit 23 is cleared, so 0x80,0x01,0x02 gives 0x800102 and then 258.
	 */
	private int getNumSerie(byte[] datos, int i) {
		int numSerie;
		numSerie = (datos[i++] << 16) & 0x00FF0000;
		numSerie |= (datos[i++] << 8) & 0x0000FF00;
		numSerie |= datos[i++] & 0x000000FF;
		
		if ((numSerie & 0x800000) != 0) {
			// Si es negativo le resto el signo
			numSerie &= 0x7FFFFF;
		}
		return numSerie;
	}
}
