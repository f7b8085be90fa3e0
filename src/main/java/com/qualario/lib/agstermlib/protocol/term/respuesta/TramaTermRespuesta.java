/*
 * Base class for terminal responses. init decodes the bytes as UTF-8, removes control characters
 * such as CR, LF and framing bytes, and splits on ':'. It then requires the first field to equal
 * the subclass header before handing all fields to parse. Any parse exception is logged and
 * rethrown as a generic "Trama Incorrecta".
 */
package com.qualario.lib.agstermlib.protocol.term.respuesta;

import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.nio.charset.Charset;

public abstract class TramaTermRespuesta extends Trama {

    private byte[] trama;


    @Override
    public byte[] getBytes() {
        return trama;
    }

    /**
     * Produces an empty prototype, which the factory fills later through init.
     */
    public TramaTermRespuesta() {
        this.trama = new byte[0];
    }

    public TramaTermRespuesta(byte[] trama) throws Exception {
        init(trama);
    }

    /**
     * init is public so the same object can be parsed again with new bytes. It overwrites this
     * instance's state each time it is called.
     */
    public void init(byte[] trama) throws Exception {
        this.trama = trama;
        String sTrama = new String(trama, Charset.forName("UTF-8")).replaceAll("\\p{C}", "");
        LogHelper.d("trama = " + sTrama);
        String[] elems = sTrama.split(":");
        LogHelper.d("elems[0] = " + elems[0]);
        if (elems[0].compareTo(getInicioRespuesta()) != 0) {
            throw new Exception("Trama Incorrecta");
        }
        try {
            parse(elems);
        } catch (Exception e) {
            LogHelper.w(e.getMessage());
            throw new Exception("Trama Incorrecta");
        }
    }

    protected abstract String getInicioRespuesta();

    protected abstract void parse(String[] elems) throws Exception;
}
