/*
 * Serializes the authentication request, command byte 0x0C, which appends a key to the base
 * class's data and expects ACK_MTi. The key lives in a static field shared by every instance.
 * getData reads it at serialization time, not at construction, so setkey must run before the
 * request is serialized.
 */
package com.qualario.lib.agstermlib.protocol.p40.peticion.mti;

import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class PeticionAutenticacion extends PeticionMTi
{
	private static String skey = "";

	public static void setkey(String key)
	{
		skey = key;
	}

	public PeticionAutenticacion()
	{
		super((byte) 0x0C);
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

		byte[] key;
		// With no key set, ten zero bytes are written. Otherwise the key's ASCII bytes are written
		// without padding, so the payload length follows the string. A null key set through setkey
		// makes isEmpty throw here.
		if (skey.isEmpty())
		{
			key = new byte[10];
			Arrays.fill(key, (byte)0);
		}
		else
		{
			key = skey.getBytes(Charset.forName("ASCII"));
		}
		baos.write(key, 0, key.length);

		data = baos.toByteArray();
		baos.close();
		return data;
	}
}
