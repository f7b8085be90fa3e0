/*
 * Parses an unsolicited status frame into probe readings, a reading time and input/output flags.
 * After the superclass stores the frame in raw, init walks it from index 13 as a sequence of
 * blocks. Each block starts with an origin byte that decides how many bytes follow: 0x2 blocks
 * carry timed probe readings, 0x5 blocks carry input/output flags, and 0x7 and 0xA blocks are
 * stepped over. The getters expose the results, and -1 in a byte field means that value was never
 * reported.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.model.Sonda;
import com.qualario.lib.agstermlib.protocol.p40.TramaDescartableException;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificacionOnline extends Trama40Respuesta
{
	/**
	 * This list is filled only by 0x2 blocks, with one entry for each set bit of a record's
	 * schedule mask, and stays empty if none arrive.
	 */
	private List<Sonda> sondas;
	/**
	 * Starts at the epoch and is overwritten by every record of a 0x2 block, so it ends up holding
	 * the last record's time.
	 */
	private Date fecha;
	/**
	 * Set true only when a 0x5 block has been read to its end.
	 */
	private boolean datosES;
	
	//////////////
	
	private byte alarmaPuertaArmada = -1;
	/**
	 * These byte fields start at -1 (not reported). A 0x5 block sets each one to 1 or 0 from a
	 * single bit.
	 */
	private byte alarmaPruertaDisparada = -1;
	
	/**
	 * estadoContacto is set only by version-1 blocks. Version 0 leaves it at -1, and any other
	 * version leaves all three states at -1.
	 */
	private byte estadoContacto = -1;	
	private byte estadoMotorFrio = -1;
	private byte estadoPuerta = -1;
	
	private byte expansorPresente = -1;
	
	//////////////////////////////

	public NotificacionOnline()
	{
		this.sondas = new ArrayList<Sonda>();
		this.fecha = new Date(0);
		this.comando = 0x20;
	}
	
	public NotificacionOnline(byte[] data) 
		throws TramaNoValidaException 
	{
		// super stores the frame before these fields exist. sondas and fecha must be created
		// before init runs, because init adds to and overwrites them.
		super(data);
		
		this.sondas = new ArrayList<Sonda>();
		this.fecha = new Date(0);
		
		try
		{
			// init logs its own parse errors and does not rethrow them, so a truncated frame still
			// gives an object with everything read before the failure.
			init();
		}
		catch(TramaDescartableException tde)
		{
			// No lanzamos mas excepcion
		}
	}
	
	//////////////////////////
	
	@Override
	public Trama40Respuesta fromRaw(byte[] data) 
		throws TramaNoValidaException 
	{
		return new NotificacionOnline(data);
	}
	
	public List<Sonda> getSondas()
	{
		return sondas;
	}

	public Date getFecha() {
		return fecha;
	}
	
	public boolean isDatosES()
	{
		return datosES;
	}
	
	public byte getEstadoContacto()
	{
		return estadoContacto;
	}
	
	public byte getEstadoMotorFrio() {
		return estadoMotorFrio;
	}

	public byte getEstadoPuerta() {
		return estadoPuerta;
	}
	
	/*
	 * 1 si está presente
	 * 0 si no está presente
	 */
	public byte getExpansorPresente()
	{
		return expansorPresente;
	}
	
	/*
	 * 1 si está armada
	 * 0 si no está armada
	 */
	public byte getAlarmaPuertaArmada()
	{
		return alarmaPuertaArmada;
	}
	
	public byte getAlarmaPruertaDisparada()
	{
		return alarmaPruertaDisparada;
	}

	private void init()
		throws TramaNoValidaException, TramaDescartableException
	{
		try
		{
			int pos;
			
			byte origen;

			this.datosES = false;
			
			// Blocks are read from index 13; the bytes before it are not examined here.
			pos = 13;

			// A block is started only while more than two bytes remain after pos. With 20 bytes,
			// pos 17 is read but pos 18 ends the loop.
			while((pos + 2) < this.raw.length)
			{
				origen = this.raw[pos++];

				if(origen == 0xA)
				{
					byte tipo_notif = this.raw[pos++];
					byte valor_notif;
					
					// Types 0x01 and 0x07 each carry one value byte, which is skipped. Any other
					// type returns at once, so later blocks are never read.
					switch (tipo_notif) {
						case 0x01:

							valor_notif = this.raw[pos++];

							break;

						case 0x07:

							valor_notif = this.raw[pos++];

							break;
		
						default:
							
							return;
					}

				}
				else if(origen == 0x7)
				{
					// A 0x7 block is three bytes; the value is read but not kept.
					int int3 = getInt3(raw, pos);

					pos += 3;
				}
				else if(origen == 0x2)
				{
					// s_size counts the six header bytes that follow it plus the service data, so
					// a size of 32 means 26 data bytes.
					int s_size = this.raw[pos++] & 0XFF;

					// Servicio
					byte s_id_servicio = this.raw[pos++];
					// Operacion
					byte s_op = this.raw[pos++];
					
					// Estado
					int estado = (this.raw[pos++] << 8 & 0XFF00) |
							(this.raw[pos++] & 0XFF);
					
					// Longitud de datos
					this.longitudDatos = (this.raw[pos++] << 8 & 0XFF00) | (this.raw[pos++] & 0XFF);
					
					// Datos del servicio
					byte[] dato_servicio = getDatos(pos, s_size - 6);

					// CRC
					crc16(dato_servicio, dato_servicio.length - 2);
					
					// The service data is walked with its own index starting at 1, so its byte 0
					// is skipped. pos stays at the start of the data until the jump after this
					// loop.
					int s2_pos = 1;
					
					while((s2_pos + 5) < dato_servicio.length)
					{
						byte fecha_size = this.raw[s2_pos++];

						// Fecha & Hora Completa
						byte[] fech_frame = new byte[5];

						// These three date bytes are shared by every record in the inner loop;
						// only the last two change for each record.
						fech_frame[0] = dato_servicio[s2_pos++];
						fech_frame[1] = dato_servicio[s2_pos++];
						fech_frame[2] = dato_servicio[s2_pos++];

						LogHelper.d("datos =" + array2Hex(dato_servicio));

						// A record is read only while more than eight bytes remain. It holds two
						// date bytes, a three-byte schedule mask, a three-byte ruler mask, seven
						// bytes per scheduled probe and two trailing bytes.
						while((s2_pos + 8) < dato_servicio.length)
						{
							fech_frame[3] = dato_servicio[s2_pos++];
							fech_frame[4] = dato_servicio[s2_pos++];

							// Transformar a fecha
							this.fecha = this.getFechaHora(fech_frame);

							int crono = this.getInt3(dato_servicio, s2_pos);
							
							s2_pos += 3;
							
							// Only the low 20 bits count, so 0xF00005 becomes 0x000005 and yields
							// aliases 1 and 3.
							crono &= 0xFFFFF;
							
							int ruler_nodes = this.getInt3(dato_servicio, s2_pos);

							s2_pos += 3;

							List<Integer> aliases_cronograma = new ArrayList<Integer>();
							
							// Bit i maps to alias i + 1. After the mask, bits 20 to 23 are always
							// clear, so at most 20 aliases come from the schedule.
							for (int i = 0; i < 24; i++) {
								if(((crono >> i) & 0x01) == 0x01) {
									aliases_cronograma.add(i + 1);
								}
							}
							
							List<Integer> aliases_ruler = new ArrayList<Integer>();
							
							// The ruler mask is not masked, so it can name aliases 1 to 24.
							for (int i = 0; i < 24; i++) {
								if(((ruler_nodes >> i) & 0x01) == 0x01) {
									aliases_ruler.add(i + 1);
								}
							}
							
							// One probe entry follows for each schedule alias, in ascending alias
							// order: a three-byte serial number, then the temperature and the
							// average temperature as two-byte values.
							for (int i = 0; i < aliases_cronograma.size(); i++) {
								
								int sensor_num_notificado = this.getInt3(dato_servicio, s2_pos);
								
								s2_pos += 3;

								short temp_uf = this.getShort(dato_servicio, s2_pos);

								s2_pos += 2;

								short media_uf = this.getShort(dato_servicio, s2_pos);

								s2_pos += 2;
								
								// legal records whether the alias also appears in the ruler mask.
								// It is used only in the debug log and is not stored on the Sonda.
								boolean legal = false;
								
								for (Integer ruler : aliases_ruler) {
									
									if(ruler.intValue() == aliases_cronograma.get(i).intValue())
									{
										legal = true;
										break;
									}
								}

								LogHelper.d("anadiendoLectura alias = " + 
										aliases_cronograma.get(i) + " fecha = " +  
										fecha + "  legal = " + legal);
								
								Sonda sonda = new Sonda();
								
								sonda.setNumSerie(sensor_num_notificado);
								sonda.setAlias(aliases_cronograma.get(i) + "");
								// Temperatures arrive in hundredths, so a raw -250 becomes -2.5.
								sonda.setTemperatura(((double) temp_uf) / 100.0);
								sonda.setTemperaturaMedia(((double) media_uf) / 100.0);
									
								sondas.add(sonda);								
							}

							// Avanzamos la variable temporal para el bucle
							s2_pos += 2;
						}
					}

					// Saltamos al final del servicio
					pos += s_size - 6;
				}
				else if(origen == 0x5)
				{
					// In a 0x5 block the size byte is read but not used to skip ahead. Each field
					// below moves pos itself.
					int s_size = this.raw[pos++] & 0XFF;

					// Version de frame EI
					byte s1b_version = this.raw[pos++];

					// Alimentacion
					short intensidad = this.getShort(raw, pos);
					pos += 2;

					short voltaje = this.getShort(raw, pos);
					pos += 2;						

					// Estado inicial entradas-salidas
					byte ei_nodes = this.raw[pos++];
					
					// Bits 0x20 and 0x40 of the flag byte give the two alarm flags in every
					// version, and bit 0x80 marks the expander.
					alarmaPuertaArmada = (byte) (((ei_nodes & 0x20) == 0x20) ? 1 : 0);
					alarmaPruertaDisparada = (byte) (((ei_nodes & 0x40) == 0x40) ? 1 : 0);
					
					// Version 0 takes the motor and door states from bits 0x01 and 0x02 of the
					// same flag byte. Version 1 reads an extra byte with contact, door and motor
					// in bits 0x01, 0x02 and 0x04.
					if(s1b_version == 0x00)
					{
						estadoMotorFrio = (byte) ((ei_nodes & 0x01) == 0x01 ? 1 : 0);						
						estadoPuerta = (byte) ((ei_nodes & 0x02) == 0x02 ? 1 : 0);
					}
					else if(s1b_version == 0x01)
					{
						byte mapeoEntradas = this.raw[pos++];
						
						estadoContacto = (byte) ((mapeoEntradas & 0x01) == 0x01 ? 1 : 0);
						estadoPuerta = (byte) ((mapeoEntradas & 0x02) == 0x02 ? 1 : 0);
						estadoMotorFrio = (byte) ((mapeoEntradas & 0x04) == 0x04 ? 1 : 0);
					}
					
					// Expansor
					expansorPresente = (byte) ((ei_nodes & 0x80) == 0x80 ? 1 : 0);

					// With an expander present, two more two-byte analog values follow. They are
					// read only to move pos past them and are not kept.
					if(expansorPresente == 1)
					{
						int analogica1 = ((this.raw[pos++] << 8) & 0XFF00) |
								(this.raw[pos++] & 0XFF);
						
						int analogica2 = ((this.raw[pos++] << 8) & 0XFF00) |
								(this.raw[pos++] & 0XFF);
					}

					// This line is reached only after every byte of the block was read without an
					// exception.
					this.datosES = true;
				}
			}
		}
		catch(Exception e)
		{
			// Any parse error, such as an index past the end of raw, is logged and swallowed here.
			// Values already read stay set and no exception reaches the constructor.
			LogHelper.e(e.getMessage(),e);
			e.printStackTrace();
		}
	}

}
