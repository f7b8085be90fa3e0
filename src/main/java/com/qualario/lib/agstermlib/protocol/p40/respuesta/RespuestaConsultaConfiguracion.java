/*
 * Decodes the reply to command 0 into firmware versions, certification state and a
 * ConfiguracionTermotel marked with ParamTodos and tagged with the frame's source serial number.
 * init skips the command, year and month bytes at offsets 13 to 15, then reads the fields in a
 * fixed order. Fields up to the certifier ID sit at fixed offsets, and the later ones are located
 * from the ID length. Any read error is logged and rethrown as TramaNoValidaException, and the
 * empty constructor only sets the command number.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.model.ConfiguracionTermotel;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.Date;

public class RespuestaConsultaConfiguracion extends Trama40Respuesta {

    private String versionFirmware = "";
    private boolean certificado = false;
    private byte motivoCertificacion = 0;
    private Date fechaCertificacion = new Date(0);
    private Date fechaExpiracion = new Date(0);
    private String idCentroCertificador = "";
    private boolean notifHabilitadas = false;
    private String versionFirmwareAGS = "";
    private ConfiguracionTermotel config = new ConfiguracionTermotel();
    
	public RespuestaConsultaConfiguracion() {
		comando = 0;
	}
	
	public RespuestaConsultaConfiguracion(byte[] buffer) throws TramaNoValidaException {
		super(buffer);
		init();
	}

	@Override
	public Trama40Respuesta fromRaw(byte[] buffer) throws TramaNoValidaException {
		return new RespuestaConsultaConfiguracion(buffer);
	}
	
	public String getVersionFirmware() {
        return versionFirmware;
    }

    public boolean isCertificado() {
        return certificado;
    }

    public byte getMotivoCertificacion() {
        return motivoCertificacion;
    }

    public Date getFechaCertificacion() {
        return fechaCertificacion;
    }

    public Date getFechaExpiracion() {
        return fechaExpiracion;
    }

    public String getIdCentroCertificador() {
        return idCentroCertificador;
    }

    public boolean isNotifHabilitadas() {
        return notifHabilitadas;
    }

    public String getVersionFirmwareAGS() {
        return versionFirmwareAGS;
    }

    public ConfiguracionTermotel getConfig() {
        return config;
    }
    
	private void init() throws TramaNoValidaException{
		try {
			config = new ConfiguracionTermotel();
			config.setParametros(ConfiguracionTermotel.ParamTodos); 
			// ya corresponde al termotel
			config.setNumSerie(getNumSerieOrigen()); 
			// Posicion 11 = MMESSAGENUMBER
			// Posicion 12 = ACK
			int i = 13;
			// Salto el CMD
			i++;
			// Salto el Ano
			i++;
			// Salto el Mes
			i++;
			
			int a = (raw[i++]&0xFF); 
			int b = (raw[i++]&0xFF); 
			// The third version part is a 16-bit big-endian value, so the bytes 1, 4, 0x01, 0x02
			// format as 1.4.258.
			int c = ((raw[i++]<<8)&0xFF00) | (raw[i++]&0xFF); 
			
			versionFirmware = String.format("%d.%d.%d", a, b, c);
						
			config.setMinBajaSonda(getShort(raw, i));
			i+=2;
			config.setMinFrecuenciaRegistroLegal(raw[i++]);
			config.setNumMuestrasMedia(raw[i++]);
			byte notificaciones = raw[i++];
			config.setNotificacionesAuto(notificaciones);
			// Only bit 0 of the notifications byte sets notifHabilitadas, while the whole byte
			// still goes into the config.
			notifHabilitadas =  ((notificaciones & 0x01) == 0x01);
			// Here only exactly 0x01 counts as certified, whereas the certificate lists accept any
			// nonzero byte.
			certificado = (raw[i++] == (byte)0x01);
			motivoCertificacion = raw[i++];
			fechaCertificacion = getFecha(raw, i);
			i+=3;
			fechaExpiracion = getFecha(raw, i);
			i+=3;
			int len = raw[i++];
			idCentroCertificador = getString(raw, i, len);
			// The cursor is reset to an absolute position because the ID always begins at offset
			// 34; with a 5-byte ID, the next field is read at offset 39.
			i= 34 + len;
			
			byte versionAGS = raw[i++];
			a = (raw[i++]&0xFF);
			b = (raw[i++]&0xFF);
			// The AGS version has only two parts, so bytes 2 and 7 give 2.7.
			versionFirmwareAGS = String.format("%d.%d", a, b);
			
			config.setParametrosOcultos(raw[i++]);
			config.setReintentosComSondas(raw[i++]);
			config.setTimeoutConsultaTemp(raw[i++]);
			config.setTimeoutConsultaCert(raw[i++]);
			
			LogHelper.d("notificaciones = 0x" + Integer.toHexString(notificaciones) + " notifHabilitadas = " + notifHabilitadas);
		} catch (Exception e) {
			LogHelper.e(e.getMessage(), e);
			throw new TramaNoValidaException();
		}
			
	}



}
