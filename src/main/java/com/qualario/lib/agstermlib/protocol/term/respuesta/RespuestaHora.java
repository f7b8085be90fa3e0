package com.qualario.lib.agstermlib.protocol.term.respuesta;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Respuesta TM de Fecha y Hora.
 *
 */
public class RespuestaHora extends TramaTermRespuesta {

    /**
     * This static format is shared and not thread-safe.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

    private Date fecha;

    /**
     * Constructor.
     */
    public RespuestaHora() {}

    /**
     * Constructor.
     * Parsea la trama y crea el objeto con los datos.
     *
     * @param trama Trama con los bytes de la respuesta.
     * @throws Exception Algún error ocurrido durante el parsing.
     */
    public RespuestaHora(byte[] trama) throws Exception {
        super(trama);
    }

    @Override
    protected String getInicioRespuesta() {
        return "TM";     // A<yyyyMMdd>:B<HHmmss>
    }

    @Override
    protected void parse(String[] elems) throws Exception {
        // Each field drops its leading 'A' or 'B' letter. The date and time are joined and parsed
        // as yyyyMMddHHmmss.
        String sFecha = elems[2].substring(1);
        String sHora = elems[3].substring(1);
        fecha = sdf.parse(sFecha + sHora);
    }

    /**
     * Fecha y hora.
     *
     * @return Fecha y hora.
     */
    public Date getFecha() {
        return fecha;
    }

    @Override
    public String toString() {
        return "RespuestaHora{" +
                "fecha=" + fecha +
                '}';
    }
}
