/*
 * Serializes a ConfiguracionModem under command byte 0x11 and expects only ACK_MTi. It writes a
 * parameter mask through getInt3, then one block, in a fixed sequence, for each parameter that
 * tieneParametro reports as set, and finally a zero byte. Numbers go through getShort or getInt3,
 * addresses through getIP, and text as a one-byte length followed by UTF-8 bytes. config must be
 * non-null, and so must every string read for a selected parameter, since getBytes is called on
 * it.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.model.ConfiguracionModem;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class PeticionConfiguracionModem extends PeticionMTi
{
	private ConfiguracionModem config;

	public PeticionConfiguracionModem(ConfiguracionModem configuracion)
	{
		super((byte)0x11);
		this.config = configuracion;
	}

	@Override
	protected Class<?>[] getRespuestas()
	{
		return new Class<?>[] {ACK_MTi.class};
	}

	@Override
	protected byte[] getData() throws IOException
	{
		byte[] data = super.getData();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);

		baos.write( getInt3(this.config.getParametros()) );
		if (this.config.tieneParametro(ConfiguracionModem.ParamNumSerie))
			baos.write( getInt3(this.config.getNumSerie()) );

		if (this.config.tieneParametro(ConfiguracionModem.ParamCicloSeguimientoContacto))
		{
			baos.write( getShort(this.config.getCicloSeguimientoContacto()) );
		}

		if (this.config.tieneParametro(ConfiguracionModem.ParamCicloSeguimientoSinContacto))
		{
			baos.write( getShort(this.config.getCicloSeguimientoSinContacto()) );
		}

		if (this.config.tieneParametro(ConfiguracionModem.ParamServidorPrimarioGPRS))
		{
			// A server block is its address from getIP followed by its port from getShort. The
			// secondary server uses the same form.
			baos.write( getIP(this.config.getServidorPrincipalGPRS()) );
			baos.write( getShort(this.config.getPuertoPrincipalGPRS()) );
		}

		if (this.config.tieneParametro(ConfiguracionModem.ParamServidorSecundarioGPRS))
		{
			baos.write( getIP(this.config.getServidorSecundarioGPRS()) );
			baos.write( getShort(this.config.getPuertoSecundarioGPRS()) );
		}

		if (this.config.tieneParametro(ConfiguracionModem.ParamServidorGSM))
		{
			// The length prefix counts UTF-8 bytes, not characters, so "ñ" counts as 2. write(int)
			// keeps only the low 8 bits, so each string must encode to at most 255 bytes.
			byte[] buf = this.config.getServidorGSM().getBytes(Charset.forName("UTF8"));
			baos.write(buf.length);
			baos.write(buf);
		}

		if (this.config.tieneParametro(ConfiguracionModem.ParamAPN))
		{
			// The APN server, user and password follow one another in that order, each
			// length-prefixed like the GSM server.
			byte[] buf = this.config.getServidorAPN().getBytes(Charset.forName("UTF8"));
			baos.write(buf.length);
			baos.write(buf);

			buf = this.config.getUsuarioAPN().getBytes(Charset.forName("UTF8"));
			baos.write(buf.length);
			baos.write(buf);

			buf = this.config.getContrasenaAPN().getBytes(Charset.forName("UTF8"));
			baos.write(buf.length);
			baos.write(buf);
		}

		if (this.config.tieneParametro(ConfiguracionModem.ParamFTP))
		{
			// The FTP server, user and password use the same three-string, length-prefixed form as
			// the APN block.
			byte[] buf = this.config.getServidorFTP().getBytes(Charset.forName("UTF8"));
			baos.write(buf.length);
			baos.write(buf);

			buf = this.config.getUsuarioFTP().getBytes(Charset.forName("UTF8"));
			baos.write(buf.length);
			baos.write(buf);

			buf = this.config.getContrasenaFTP().getBytes(Charset.forName("UTF8"));
			baos.write(buf.length);
			baos.write(buf);
		}

		if (this.config.tieneParametro(ConfiguracionModem.ParamProtocolo))
		{
			baos.write( this.config.getProtocoloComunicaciones() );
		}
		
		if (this.config.tieneParametro(ConfiguracionModem.ParamRegistroRed))
		{
			baos.write( this.config.getEnvioRegistroRed() );
		}

		if (this.config.tieneParametro(ConfiguracionModem.ParamMascaraReportePeriodico))
		{
			baos.write( getShort(this.config.getMascaraReportePeriodico()) );
		}
		
		if (this.config.tieneParametro(ConfiguracionModem.ParamDNS))
		{
			baos.write(getIP(this.config.getServidorDNS()));
		}
		
		if (this.config.tieneParametro(ConfiguracionModem.ParamClaveGPRSGSM))
		{
			byte[] buf = this.config.getClaveGPRSGSSM().getBytes(Charset.forName("UTF8"));
			baos.write(buf.length);
			baos.write(buf);
		}
		
		if (this.config.tieneParametro(ConfiguracionModem.ParamMascaraAlarmas))
		{
			baos.write( getShort(this.config.getMascaraAlarmas()) );
		}
		
		// This zero byte is written unconditionally after the last optional block, even when the
		// mask selects nothing.
		baos.write(0x00);

		data = baos.toByteArray();
		baos.close();
		return data;
	}
}
