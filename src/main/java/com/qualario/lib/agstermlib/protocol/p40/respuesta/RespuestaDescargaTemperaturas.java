/*
 * Decodes a protocol-40 temperature download response (command 8) into a DescargaTemperaturas of
 * LecturaTemperatura readings. The raw-frame constructor runs init after the superclass, reading
 * blocks made of a date and a record count. Each record gives a time, a bitmap of aliases present,
 * a bitmap of legal aliases, and one reading per present alias. Errors are logged and swallowed,
 * leaving the readings added so far.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.model.DescargaTemperaturas;
import com.qualario.lib.agstermlib.model.LecturaTemperatura;
import com.qualario.lib.agstermlib.protocol.p40.TramaDescartableException;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RespuestaDescargaTemperaturas extends Trama40Respuesta {
	private Date fechaRegistro = new Date(0);
	private boolean ultimaRespuesta = false;
	private DescargaTemperaturas descargasTemperaturas = new DescargaTemperaturas();
	
	public RespuestaDescargaTemperaturas(){
		this.comando = 8;
	}
	
	public RespuestaDescargaTemperaturas(byte[] raw) throws TramaNoValidaException {
		super(raw);
		init();
	}
	
	public Trama40Respuesta fromRaw(byte[] raw) throws TramaNoValidaException {
		return new RespuestaDescargaTemperaturas(raw);
	}
	
	public DescargaTemperaturas getDescargasTemperaturas(){
		return this.descargasTemperaturas;		
	}
	
	public boolean isUltimaRespuesta(){
		return this.ultimaRespuesta;
	}

	private void init() throws TramaNoValidaException, TramaDescartableException {
		try{	
			// Same big-endian length in bytes 13-14 as the incidence response.
			longitudDatos  = ((raw[13] << 8) & 0xFF00);
			longitudDatos |= (raw[14] & 0xFF);
			LogHelper.d("longitudDatos = " + longitudDatos);
			byte[] datos = getDatos(15, longitud-16);		
			int numRegistros;
			// Bit 0x80 of the second data byte is the flag and is cleared next so the date byte
			// decodes normally.
			ultimaRespuesta = (datos[1] & 0x80) != 0;
			if(ultimaRespuesta)
				LogHelper.d("ultimaRespuesta=true");
			datos[1] = (byte)(datos[1] & 0x7F);
			for(int i = 1; (i + 5) < datos.length; ){
				byte[] bufFecha = new byte[5];
				bufFecha[0] = datos[i++];
				bufFecha[1] = datos[i++];
				bufFecha[2] = datos[i++];
				
				fechaRegistro = getFecha(datos, 1);
				
				numRegistros = datos[i++];	
				// A count of zero, or above 127 since it is a signed byte, ends parsing of the
				// whole frame, not just this block.
				if(numRegistros <=0)
					return;
				LogHelper.d("datos =" + array2Hex(datos) + " numRegistros = " + numRegistros);
				
				for(int j = 0; j < numRegistros; j++){
					
					bufFecha[3] = datos[i++];
					bufFecha[4] = datos[i++];
							
					// Block date plus two time bytes make the five-byte date-time here.
					Date hora = getFechaHora(bufFecha);
				
					// A 24-bit bitmap of present aliases where bit k means alias k+1, so 0x000005
					// lists aliases 1 and 3.
					int sondas = ((datos[i++] << 16) & 0x00FF0000);
					sondas = ((datos[i++] << 8) & 0x0000FF00) | sondas;
					sondas = (datos[i++] & 0x000000FF) | sondas;			
					sondas = sondas & 0x00FFFFFF;
				
					//listamos porque sondas fueron registradas			
					List<Integer> numerosSonda = new ArrayList<Integer>();
					for(int k = 0; k < 24; k ++){
						if(((sondas >> k)&0x01) == 0x01){
							numerosSonda.add(k+1);
						}
					}
				
					// Bitmap with the same layout marking which aliases are legal, matched per
					// reading below.
					int sondaLegal = ((datos[i++] << 16) & 0x00FF0000);
					sondaLegal = ((datos[i++] << 8) & 0x0000FF00) | sondaLegal;
					sondaLegal = (datos[i++] & 0x000000FF) | sondaLegal;
					
					List<Integer> numerosSondaLegal = new ArrayList<Integer>();
					for(int k = 0; k < 24; k ++){
						if(((sondaLegal >> k)&0x01) == 0x01){
							numerosSondaLegal.add(k+1);
						}
					}
				
					// One seven-byte reading per present alias, in ascending alias order: a
					// three-byte serial, then current and mean temperatures as signed 16-bit
					// hundredths, so 0xFF,0x38 is -200, which gives -2.0.
					for(int k = 0; k < numerosSonda.size(); k++){
						int sondaSerie = ((datos[i++] << 16) & 0x00FF0000);
						sondaSerie = ((datos[i++] << 8) & 0x0000FF00) | sondaSerie;
						sondaSerie = (datos[i++] & 0x000000FF) | sondaSerie;					
					
						short temp = (short)((datos[i++] << 8) & 0x00FF00);
						temp = (short)((datos[i++] & 0x0000FF) | temp);							
					
						short tempMedia = (short)((datos[i++] << 8) & 0x00FF00);
						tempMedia = (short)((datos[i++] & 0x0000FF) | tempMedia);
												
						boolean legal = false;
						for(int l : numerosSondaLegal){
							if(l == numerosSonda.get(k)){
								legal = true;
								break;
							}
						}
						LogHelper.d("anadiendoLectura alias = "+ numerosSonda.get(k) + " fecha = " + hora  + "  legal = " + legal);
						descargasTemperaturas.anadirLectura(new LecturaTemperatura("" + numerosSonda.get(k), sondaSerie, hora, (double)temp/100f, (double)tempMedia/100f, legal));
					}
					// Two more bytes after each record's readings are skipped.
					i +=2;
				}
			}
		}catch (Exception ex){
			LogHelper.e(ex.getMessage(),ex);
			ex.printStackTrace();
		}
	}
}
