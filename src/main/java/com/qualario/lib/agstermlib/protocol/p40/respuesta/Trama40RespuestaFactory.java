/*
 * Maps a complete frame to a parsed response. Byte 3 gives the origin (1 terminal, 0 MTi, 2 probe)
 * and byte 12 the command; make searches the matching table of prototypes for the first one with
 * that command and calls its fromRaw. The prototypes are built once per factory with default
 * constructors and are used only for their command values and fromRaw. When nothing matches, make
 * returns null, which the buffer skips without notifying its listener.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

public class Trama40RespuestaFactory {

    /**
     * Order matters only if two entries share a command, since the first match wins.
     */
    private final Trama40Respuesta respuestasTerm[] = {
            new ACK(),
            new NACK(),
            new RespuestaEstadoActual(),
            new RespuestaConsultaConfiguracion(),
            new RespuestaConsultaUbicacion(),
            new RespuestaConsultaFirmwareSonda(),
            new RespuestaConsultaDescripcionSonda(),
            new RespuestaConsultaAjusteSonda(),
            new RespuestaDescargaTemperaturas(),
            new RespuestaDescargaIncidencias(),
            new RespuestaConsultaCertificaciones(),

            // Comandos especiales
            new RespuestaComandoProtegido(),
            new RespuestaConsultaModoLaboratorio(),
            new RespuestaConsultaCertificacionesSonda(),
    };

    private final Trama40Respuesta respuestasMTi[] = {

            new ACK_MTi(),
            new NACK_MTi(),
            new NotificacionOnline(),
            new RespuestaConsultaConfiguracionMTi(),
            new RespuestaConsultaFirmwareMTi(),
            new RespuestaConsultaIdentidadMTi(),
            new RespuestaBloqueRecibidoMTi(),
            new RespuestaConsultaEstadoTelecargaMTi(),
            new RespuestaValidacionPendienteMTi(),
            new RespuestaConsultaConfiguracionModem(),
            new RespuestaConsultaConfiguracionAlarma(),
            new RespuestaConsultaConfiguracionGPS(),
            new RespuestaConsultaConfiguracionBajoConsumo(),
            new RespuestaConsultaEntradasSalidas(),
    };

    private final Trama40Respuesta respuestasSonda[] = {

            new ACK_Sonda(),
            new NACK_Sonda(),

            // Comandos especiales
            new RespuestaComandoProtegidoSonda(),
    };

    /**
     * Throws ArrayIndexOutOfBoundsException for frames shorter than 13 bytes, and
     * TramaNoValidaException from fromRaw propagates to the caller. Example: origin 1 with command
     * 0x02 yields RespuestaEstadoActual, while origin 0 with 0x43 yields
     * RespuestaValidacionPendienteMTi.
     */
    public Trama40Respuesta make(byte[] trama) throws TramaNoValidaException {

        Trama40Respuesta trama40Respuesta = null;
        byte origen = trama[3];
        byte comando = trama[12];

        LogHelper.d("comando = " + comando);

        // Origen 1: terminal
        for (Trama40Respuesta respuesta: respuestasTerm) {

            // The origin test sits inside each loop, so every table is scanned whatever the origin
            // but can only match its own.
            if (comando == respuesta.getComando() && origen == 1) {

                LogHelper.d("Identificada Trama " + respuesta.getClass().getSimpleName());
                trama40Respuesta = respuesta.fromRaw(trama);
                break;
            }
        }

        // Later tables are tried only while nothing has matched; for an unknown origin all three
        // scans run and the result is null.
        if (trama40Respuesta == null) {

            // Origen 0: MTi
            for (Trama40Respuesta respuesta: respuestasMTi) {

                if (comando == respuesta.getComando() && origen == 0) {

                    LogHelper.d("Identificada Trama " + respuesta.getClass().getSimpleName());
                    trama40Respuesta = respuesta.fromRaw(trama);
                    break;
                }
            }
        }

        if (trama40Respuesta == null) {

            // Origen 2: sonda
            for (Trama40Respuesta respuesta: respuestasSonda) {

                if (comando == respuesta.getComando() && origen == 2) {

                    LogHelper.d("Identificada Trama " + respuesta.getClass().getSimpleName());
                    trama40Respuesta = respuesta.fromRaw(trama);
                    break;
                }
            }
        }

        return trama40Respuesta;
    }
}
