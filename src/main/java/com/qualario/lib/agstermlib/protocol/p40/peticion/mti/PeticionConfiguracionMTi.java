/*
 * Serializes a ConfiguracionMTi under command byte 0x10 as a parameter mask followed by one block
 * per selected parameter. getData first writes the mask through getInt3. It then checks each flag
 * with tieneParametro in a fixed sequence and appends that parameter's values only when the flag
 * is present. Blocks always appear in this code order, so inserting or reordering them changes the
 * byte layout. ACK_MTi is the only response listed.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.model.ConfiguracionMTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeticionConfiguracionMTi extends PeticionMTi
{
	private ConfiguracionMTi config;

	public PeticionConfiguracionMTi(ConfiguracionMTi configuracion)
	{
		super((byte)0x10);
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
		if (this.config.tieneParametro(ConfiguracionMTi.ParamNumSerie))
			baos.write( getInt3(this.config.getNumSerie()) );

		if (this.config.tieneParametro(ConfiguracionMTi.ParamClaveBluetooth))
		{
			// The prefix is the string's char count, cut to one byte by the cast. It is followed
			// by the string's bytes in the platform default charset.
			byte len = (byte)this.config.getClaveBluetooth().length();
			baos.write(len);
			baos.write(this.config.getClaveBluetooth().getBytes());
		}

		if (this.config.tieneParametro(ConfiguracionMTi.ParamRS232))
		{
			// Serial-line settings: the speed through getInt3, then data bits, parity, stop bits
			// and protocol, in that order.
			baos.write( getInt3(this.config.getRs232BitsSegundo()) );
			baos.write( this.config.getRs232BitsDatos() );
			baos.write( this.config.getRs232Paridad() );
			baos.write( this.config.getRs232BitsParada() );
			baos.write( this.config.getRs232Protocolo() );
		}

		if (this.config.tieneParametro(ConfiguracionMTi.ParamEntradaContacto))
		{
			baos.write( this.config.getContactoIdentificador() );
			baos.write( this.config.getContactoEstado() );
		}

		if (this.config.tieneParametro(ConfiguracionMTi.ParamReloj))
		{
			// getDate encodes the clock date held in the config.
			baos.write( getDate(this.config.getFechaReloj()) );
		}

		if (this.config.tieneParametro(ConfiguracionMTi.ParamMatricula))
		{
			// Same length-prefixed form as the Bluetooth key: the char count as one byte, then the
			// default-charset bytes.
			byte len = (byte)this.config.getMatricula().length();
			baos.write(len);
			baos.write(this.config.getMatricula().getBytes());
		}
		
		if (this.config.tieneParametro(ConfiguracionMTi.ParamSincroReloj))
		{
			baos.write(this.config.getSincroRelojMinutos());
		}
		
		if (this.config.tieneParametro(ConfiguracionMTi.ParamConexionMaestros))
		{
			baos.write(this.config.getPermitirMaestrosValor());
		}
		
		if (this.config.tieneParametro(ConfiguracionMTi.ParamBluetoothApagado))
		{
			baos.write(this.config.getBluetoothApagadoValor());
		}
		
		if (this.config.tieneParametro(ConfiguracionMTi.ParamDescargasAutomaticas))
		{
			baos.write(this.config.getDescargasAutomaticas());
		}
		
		data = baos.toByteArray();
		baos.close();
		return data;
	}
}
