/*
 * Maps a raw frame to one of a fixed set of reusable response objects, chosen by header. A first
 * pass looks for the header followed by ':' at the start of the frame. A second pass accepts it
 * anywhere and re-parses from that position, which discards leading bytes. If nothing matches or
 * parsing fails, make returns null.
 */
package com.qualario.lib.agstermlib.protocol.term.respuesta;

import com.qualario.lib.agstermlib.util.LogHelper;

import java.nio.charset.Charset;

public class TramaTermRespuestaFactory {
    /**
     * Array order decides the second pass: it picks the first type whose header appears anywhere
     * in the frame, not the header found earliest in the frame.
     */
    private final TramaTermRespuesta[] respuestas = {
            new RespuestaDescargaIncidencias(),
            new RespuestaDescargaTemperaturas(),
            new RespuestaDispositivoEnlazado(),
            new RespuestaEstadoActual(),
            new RespuestaHora(),
            new RespuestaMatricula(),
            new RespuestaSondasAlias(),
            new RespuestaSondasCalibracion(),
            new RespuestaSondasDescripciones(),
            new RespuestaSondasFirmware(),
            new RespuestaVersionFirmware(),
    };

    public TramaTermRespuesta make(byte[] trama) {
        try {
            // Control characters are stripped before matching, so a leading framing byte does not
            // block the start-of-frame match.
            String sTrama = new String(trama, Charset.forName("UTF-8")).replaceAll("\\p{C}", "");
            for (TramaTermRespuesta respuesta : respuestas) {
                int index = sTrama.indexOf(respuesta.getInicioRespuesta() + ":");
                if (index == 0) {
                    respuesta.init(trama);
                    return respuesta;
                }
            }
            for (TramaTermRespuesta respuesta : respuestas) {
                int index = sTrama.indexOf(respuesta.getInicioRespuesta() + ":");
                if (index > 0) {
                    // The substring is re-encoded with the platform default charset, and it is
                    // already free of control characters.
                    respuesta.init(sTrama.substring(index).getBytes());
                    return respuesta;
                }
            }
        } catch (Exception e) {
            // If init throws for a matching header, make returns null straight away without trying
            // the remaining types.
            LogHelper.e(e.getMessage(), e);
        }
        return null;
    }
}
