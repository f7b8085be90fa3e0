/*
 * Response type with command 0x12 that carries a two-byte code. The no-argument constructor zeroes
 * the code. The byte-array constructor lets the superclass store the frame, then init copies bytes
 * 14 and 15 of raw, and getCodigoAleatorio hands out the array itself rather than a copy.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

public class RespuestaComandoProtegido extends Trama40Respuesta
{
	protected byte[] codigoAleatorio;

	//////////////////////////////

	public RespuestaComandoProtegido()
	{
		this.codigoAleatorio = new byte[2];
		this.codigoAleatorio[0] = this.codigoAleatorio[1] = 0;
		this.comando = 0x12;
	}
	
	public RespuestaComandoProtegido(byte[] data)
    	throws TramaNoValidaException
	{
        super(data);
        
        // The array must exist before init fills it. Because init is protected, a subclass
        // override runs here in its place.
        this.codigoAleatorio = new byte[2];
        
        init();
	}

	/////////////////////////////

	@Override
    public Trama40Respuesta fromRaw(byte[] data)
    	throws TramaNoValidaException
    {
        return new RespuestaComandoProtegido(data);
    }

	public byte[] getCodigoAleatorio()
	{
		return this.codigoAleatorio;
	}

	protected void init()
		throws TramaNoValidaException
	{
		try
		{
			// The mask followed by the byte cast leaves each value unchanged, so bytes 14 and 15
			// are copied as they are. A frame shorter than 16 bytes ends as
			// TramaNoValidaException.
			this.codigoAleatorio[0] = (byte)(this.raw[14] & 0xFF);
			this.codigoAleatorio[1] = (byte)(this.raw[15] & 0xFF);
		}
		catch(Exception e)
		{
			LogHelper.e(e.getMessage(), e);
			throw new TramaNoValidaException();
		}
	}
}
