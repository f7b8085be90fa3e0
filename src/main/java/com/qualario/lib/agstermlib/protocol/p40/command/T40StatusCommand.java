/*
 * Collects a device's status by chaining protocol requests, each sent when an earlier response
 * arrives: identity, then configuration, then current state, and, only in complete mode,
 * inputs/outputs, probe details and location. Every response is written into the inherited
 * termotelStatus, and onUpdatedRunnable is called after the configuration and current-state
 * responses. Without complete mode the current-state response ends the command with finalizeOk; in
 * complete mode the location response does. Errors end it with code 1 for a non-positive device
 * serial, 2 for a timed-out request of its own and 3 for connection failure or disconnect.
 */
package com.qualario.lib.agstermlib.protocol.p40.command;

import com.qualario.lib.agstermlib.command.StatusCommand;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.Firmware;
import com.qualario.lib.agstermlib.model.Sonda;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionConsultaAjusteSonda;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionConsultaCertificacionesSonda;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionConsultaConfiguracion;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionConsultaDescripcionSonda;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionConsultaFirmwareSonda;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionConsultaUbicacion;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionEstadoActual;
import com.qualario.lib.agstermlib.protocol.p40.peticion.Trama40Peticion;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConfiguracionNotif;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConsultaEntradasSalidas;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConsultaIdentidadMTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK_MTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaAjusteSonda;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaCertificacionesSonda;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaConfiguracion;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaDescripcionSonda;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaEntradasSalidas;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaFirmwareSonda;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaIdentidadMTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaUbicacion;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaEstadoActual;
import com.qualario.lib.agstermlib.util.GenericRunnable;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class T40StatusCommand extends StatusCommand {
    /**
     * Every request this command has sent, kept so onPeticionTimeout can tell its own timed-out
     * frames from those of other commands on the same connection.
     */
    private List<Trama40Peticion> requests = new ArrayList<>();

    public T40StatusCommand(TermotelConnection termotelConnection, boolean compelete) {
        super(termotelConnection, compelete);

        termotelStatus.setModelo(TermotelStatus.Modelo.TermotelS);
        // notifStatus is inherited; a value of 1 means notifications were already confirmed, so
        // the status starts with them enabled.
        termotelStatus.setNotifHabilitadas(notifStatus == 1);
    }

    @Override
    public void exec(Runnable onOkRunnable, GenericRunnable<Integer> onErrorRunnable) {
        super.exec(onOkRunnable, onErrorRunnable);

        // Cleared on each run so timeouts of frames from an earlier run are not mistaken for this
        // one's.
        requests.clear();
        // The identity query starts the chain; every later request is sent from
        // onRespuestaRecibida.
        addRequest(new PeticionConsultaIdentidadMTi());
    }

    private synchronized void addRequest(Trama40Peticion request) {
        // Recorded before sending so that a timeout raised for this frame can already be matched
        // in onPeticionTimeout.
        requests.add(request);

        termotelConnection.send(request);
    }

    @Override
    public void onRespuestaRecibida(Trama respuesta) {
        // Logs every response's class and raw bytes in hex to standard output.
        System.out.println("onRespuestaRecibida " + respuesta.getClass().getSimpleName() + " " + Trama.array2Hex(respuesta.getBytes()));

        if (respuesta instanceof RespuestaConsultaIdentidadMTi) {
            RespuestaConsultaIdentidadMTi rcim = (RespuestaConsultaIdentidadMTi) respuesta;
            int numSerTherm = rcim.getNumSerTerm();
            // A serial of zero or less means no usable identity, so the chain stops with error 1
            // before any configuration query.
            if (numSerTherm > 0) {
                // Stored on the connection because every following request is addressed with
                // termotelConnection.getNumSerie().
                termotelConnection.setNumSerie(numSerTherm);
                addRequest(new PeticionConsultaConfiguracion(termotelConnection.getNumSerie()));
            } else
                finalizeError(1);
        }
        else if (respuesta instanceof RespuestaConsultaConfiguracion) {
            RespuestaConsultaConfiguracion respuestaConsultaConfiguracion = (RespuestaConsultaConfiguracion) respuesta;
            // The configuration response gives only a version, so the firmware date is set to the
            // epoch (Date(0)).
            termotelStatus.setFirmware(new Firmware(respuestaConsultaConfiguracion.getVersionFirmware(), new Date(0)));
            termotelStatus.setCertificado(respuestaConsultaConfiguracion.isCertificado());
            termotelStatus.setFechaCertificacion(respuestaConsultaConfiguracion.getFechaCertificacion());
            termotelStatus.setFechaExpiracion(respuestaConsultaConfiguracion.getFechaExpiracion());
            termotelStatus.setMotivoCertificacion(respuestaConsultaConfiguracion.getMotivoCertificacion());
            termotelStatus.setIdCentroCertificador(respuestaConsultaConfiguracion.getIdCentroCertificador());
            termotelStatus.setFirmwareAGS(respuestaConsultaConfiguracion.getVersionFirmwareAGS());

            if (onUpdatedRunnable != null) {
                onUpdatedRunnable.run(termotelStatus);
            }

            addRequest(new PeticionEstadoActual(termotelConnection.getNumSerie()));

            // -1 means the notification state is still unknown; the notification setup request is
            // sent only then, and only if the device reports notifications as enabled.
            if (notifStatus == -1 && respuestaConsultaConfiguracion.isNotifHabilitadas()) {
                addRequest(new PeticionConfiguracionNotif());
            }
        }

        // Starts a second if-chain rather than continuing the first, so a response that was
        // handled above is tested again against the branches below.
        if (respuesta instanceof RespuestaEstadoActual) {
            RespuestaEstadoActual respuestaEstadoActual = (RespuestaEstadoActual) respuesta;
            termotelStatus.setNumSerie(respuestaEstadoActual.getNumSerieOrigen());
            termotelStatus.setFecha(respuestaEstadoActual.getFecha());
            // Clearing first makes a repeated state response replace the probe list instead of
            // adding to it.
            termotelStatus.clearSondas();
            termotelStatus.addSondas(respuestaEstadoActual.getSondas());

            if (onUpdatedRunnable != null) {
                onUpdatedRunnable.run(termotelStatus);
            }

            if (complete) {
                addRequest(new PeticionConsultaEntradasSalidas());

                // Firmware and description are one query each for all probes, while adjustment and
                // certifications are queried per temperature probe by its serial; for example 3
                // probes of which 2 are temperature probes give 1 I/O + 2 + 4 + 1 location = 8
                // requests.
                if (respuestaEstadoActual.getSondas().size() > 0) {
                    addRequest(new PeticionConsultaFirmwareSonda(termotelConnection.getNumSerie()));
                    addRequest(new PeticionConsultaDescripcionSonda(termotelConnection.getNumSerie()));

                    for (Sonda sonda : respuestaEstadoActual.getSondas()) {
                        if (sonda.getTipo() == Sonda.TipoTemperatura) {
                            addRequest(new PeticionConsultaAjusteSonda(termotelConnection.getNumSerie(), sonda.getNumSerie()));
                            addRequest(new PeticionConsultaCertificacionesSonda(termotelConnection.getNumSerie(), sonda.getNumSerie()));
                        }
                    }
                }

                // Queued after all probe queries; its response is the one that ends a complete
                // run.
                addRequest(new PeticionConsultaUbicacion(termotelConnection.getNumSerie()));
            }
            else {
                // Without complete mode the current state is the last thing gathered, so the
                // command ends here.
                finalizeOk();
            }
        }
        else if (respuesta instanceof RespuestaConsultaUbicacion) {
            RespuestaConsultaUbicacion respuestaConsultaUbicacion = (RespuestaConsultaUbicacion) respuesta;
            termotelStatus.setUbicacion(respuestaConsultaUbicacion.getUbicacion());

            // Ends a complete run; any probe responses still to arrive are not waited for here.
            finalizeOk();
        }
        else if (respuesta instanceof RespuestaConsultaDescripcionSonda) {
            RespuestaConsultaDescripcionSonda rcds = (RespuestaConsultaDescripcionSonda) respuesta;
            termotelStatus.addDescripcionSondas(rcds.getSondas());
        }
        else if (respuesta instanceof RespuestaConsultaFirmwareSonda) {
            RespuestaConsultaFirmwareSonda respuestaConsultaFirmwareSonda = (RespuestaConsultaFirmwareSonda) respuesta;
            termotelStatus.addFirmwareSondas(respuestaConsultaFirmwareSonda.getSondas());
        }
        else if (respuesta instanceof RespuestaConsultaAjusteSonda) {
            RespuestaConsultaAjusteSonda respuestaConsultaAjusteSonda = (RespuestaConsultaAjusteSonda) respuesta;
            termotelStatus.addAjusteSonda(respuestaConsultaAjusteSonda.getNumSerie(), respuestaConsultaAjusteSonda.getSlope(), respuestaConsultaAjusteSonda.getOffset());
        }
        else if (respuesta instanceof RespuestaConsultaCertificacionesSonda) {
            RespuestaConsultaCertificacionesSonda rccs = (RespuestaConsultaCertificacionesSonda) respuesta;

            // Responses with no certifications are ignored so they add nothing to the status.
            if (rccs.getCertificaciones().size() > 0) {
                termotelStatus.addCertificacionesSonda(rccs.getCertificaciones());
            }
        }
        else if (respuesta instanceof ACK_MTi) {
            ACK_MTi ack = (ACK_MTi) respuesta;
            // The acknowledged command code is compared with that of a freshly built notification
            // request; ACKs for any other command are ignored.
            if (ack.getRespuestaComando() == (new PeticionConfiguracionNotif()).getComando()) {
                LogHelper.d("Notificaciones ACK");
                notifStatus = 1;
                // Notification ACK and NACK only update the notification state and never end the
                // command.
                termotelStatus.setNotifHabilitadas(true);
            }
        }
        else if (respuesta instanceof NACK_MTi) {
            NACK_MTi nack = (NACK_MTi) respuesta;
            if (nack.getRespuestaComando() == (new PeticionConfiguracionNotif()).getComando()) {
                LogHelper.d("Notificaciones NACK error = " + (int) nack.getCodigoError());
                // A refusal leaves termotelStatus's notification flag unchanged; setting
                // notifStatus to 0 keeps it from being -1, so the setup request is not sent again.
                notifStatus = 0;
            }
        }
        else if (respuesta instanceof RespuestaConsultaEntradasSalidas) {
            RespuestaConsultaEntradasSalidas respuestaConsultaEntradasSalidas = (RespuestaConsultaEntradasSalidas) respuesta;
            termotelStatus.setEstadoMotorFrio(respuestaConsultaEntradasSalidas.getEstadoMotorFrio());
            termotelStatus.setEstadoPuerta(respuestaConsultaEntradasSalidas.getEstadoPuerta());
            termotelStatus.setAlarmaPuertaArmada(respuestaConsultaEntradasSalidas.getAlarmaPuertaArmada());
            termotelStatus.setAlarmaPuertaDisparada(respuestaConsultaEntradasSalidas.getAlarmaPruertaDisparada());
        }
    }

    @Override
    public void onConnectingError(TermotelConnection termotelConnection) {
        // Connection failure and disconnect both end the command with error 3.
        finalizeError(3);
    }

    @Override
    public void onDisconnected(TermotelConnection termotelConnection) {
        finalizeError(3);
    }

    @Override
    public void onPeticionTimeout(Trama trama) {
        // Only timeouts of frames this command sent (matched through the requests list) end it
        // with error 2.
        if (requests.contains(trama))
            finalizeError(2);
    }
}
