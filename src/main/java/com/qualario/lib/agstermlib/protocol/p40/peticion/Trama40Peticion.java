package com.qualario.lib.agstermlib.protocol.p40.peticion;

import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p40.Trama40;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.Trama40Respuesta;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Cabecera del protocolo 40 en las peticiones
 * 
 *
 */
public class Trama40Peticion extends Trama40 {

	/** Objeto de sincronización para asignar el número de secuencia (de 0 a 255). */
	private static Object syncObj = new Object();
	/** Número de siguiente secuencia. */
	private static int numSecuenciaSig = 0;
	
	/**
	 * Constructor.
	 */
	public Trama40Peticion() {
		// The lock keeps concurrent constructions from sharing a sequence number. The counter
		// wraps from 255 back to 0, and the byte cast turns values above 127 negative.
		synchronized (syncObj) {
			numSecuencia = (byte)numSecuenciaSig;
			numSecuenciaSig = (numSecuencia + 1) % 256;
		}
	}
	
	/**
	 * Establece el número de secuencia.
	 * 
	 * @param numSecuencia Nuevo número de secuencia.
	 * @see #numSecuencia
	 */
	public void setNumSecuencia(byte numSecuencia) {
		this.numSecuencia = numSecuencia;
	}
	
	/**
	 * Devuelve si la petición puede reintentarse en caso de no recibir una
	 * contestación al intento.
	 * Si devuelve false, sólo envía la petición una vez.
	 * 
	 * @return Verdadero/Falso.
	 */
	public boolean canRetry() {
		return true;
	}
	
	/**
	 * Packs a date into 6 bytes in the default time zone: two-digit year, 1-based month, day,
	 * hour, minute, second. For example, 2024-03-05 14:07:09 becomes 24 3 5 14 7 9.
	 */
	protected byte[] getDate(Date date) {
		byte[] buf = new byte[6];
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		buf[0] = (byte)(calendar.get(Calendar.YEAR) % 100);
		buf[1] = (byte)(calendar.get(Calendar.MONTH) + 1);
		buf[2] = (byte)calendar.get(Calendar.DATE);
		buf[3] = (byte)calendar.get(Calendar.HOUR_OF_DAY);
		buf[4] = (byte)calendar.get(Calendar.MINUTE);
		buf[5] = (byte)calendar.get(Calendar.SECOND);
		
		return buf;
	}
	
	/**
	 * Encodes the current minute as a yyMMddHHmm decimal number in 4 big-endian bytes. For
	 * example, 2403051407 does not fit in an int but fits in 32 bits unsigned.
	 */
	protected byte[] makeTempCode() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
    	final String sdate = sdf.format(date);
    	long idate = Long.parseLong(sdate);
    	final byte[] code = new byte[] {
    		(byte)((idate >> 24) & 0xFF),
    		(byte)((idate >> 16) & 0xFF),
    		(byte)((idate >> 8) & 0xFF),
    		(byte)(idate & 0xFF)
    	};
    	
    	return code;
	}
	
	public static void main(String[] args) {
		Trama40Peticion t = new Trama40Peticion();
		System.out.println("> " + Trama.array2Hex(t.makeTempCode()));
	}

	protected Class[] getRespuestas() {
		return new Class[] {};
	}

	/**
	 * @return true si alguna de las respuestas esperadas coincide con class de param.
	 */
	public boolean esRespuesta(Trama40Respuesta respuesta) {
		boolean retorno = false;
		for (Class res : getRespuestas()) {
			if (respuesta.getClass() == res) {
				retorno = true;
				break;
			}
		}
		return retorno;
	}
	
	/**
	 * Keeps only the low 24 bits, big-endian. For example, 0x123456 becomes 12 34 56.
	 */
	protected byte[] getInt3(int value) {
		byte[] buf = new byte[] {
			(byte)((value >> 16) & 0xFF),
			(byte)((value >> 8) & 0xFF),
			(byte)(value & 0xFF)
		};
		return buf;
	}
	
	protected byte[] getShort(short value) {
		byte[] buf = new byte[] {
			(byte)((value >> 8) & 0xFF),
			(byte)(value & 0xFF)
		};
		return buf;
	}

	protected byte[] getIP(String ip) {
		byte[] buf = new byte[] { 0, 0, 0, 0 };
		
		String elems[] = ip.split("\\.");
		if (elems.length == 4) {
			try {
				for (int i=0; i<buf.length; i++) {
					buf[i] = (byte)(Integer.parseInt(elems[i]) & 0xFF);
				}
			} catch (Exception e) {
			}
		}
		return buf;
	}

}
