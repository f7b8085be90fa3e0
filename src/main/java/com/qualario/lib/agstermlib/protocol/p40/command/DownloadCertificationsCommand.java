/*
 * Downloads certification records in two steps. exec sends an identity query, and the serial in
 * its reply is stored on the connection and used to build a certification query. The query is the
 * probe variant, which also carries the serial given to the constructor, when the device type is
 * ST03, and the general variant otherwise. Replies may arrive over several frames, each appended
 * to the list. A frame flagged as last, or an ACK for either query type, ends with the ok
 * callback. A matching NACK, a non-positive identity serial, a connection failure or a timeout of
 * the current request ends with an error code.
 */
package com.qualario.lib.agstermlib.protocol.p40.command;

import com.qualario.lib.agstermlib.command.BaseCommand;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.Certificacion;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionConsultaCertificaciones;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionConsultaCertificacionesSonda;
import com.qualario.lib.agstermlib.protocol.p40.peticion.Trama40Peticion;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConsultaIdentidadMTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaCertificaciones;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaCertificacionesSonda;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaIdentidadMTi;
import com.qualario.lib.agstermlib.util.GenericRunnable;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadCertificationsCommand extends BaseCommand {

    /**
     * Request awaiting a reply; only its timeout counts as a failure.
     */
    private Trama40Peticion currentRequest;
    /**
     * Collects records from every reply frame. exec does not clear it, so a second run on the same
     * instance appends to the first run's results.
     */
    private List<Certificacion> certificaciones = new ArrayList<>();
    private DeviceType deviceType = DeviceType.TermotelS;
    /**
     * Probe serial, used only in the ST03 query.
     */
    private int serial = 0;

    public DownloadCertificationsCommand(TermotelConnection termotelConnection, DeviceType deviceType, int serial) {
        super(termotelConnection);
        this.deviceType = deviceType;
        this.serial = serial;
    }

    @Override
    public void exec(Runnable onOkRunnable, GenericRunnable<Integer> onErrorRunnable) {
        super.exec(onOkRunnable, onErrorRunnable);
        currentRequest = new PeticionConsultaIdentidadMTi();
        termotelConnection.send(currentRequest);
    }

    /**
     * Returns the live list, which is complete only once the ok callback has run.
     */
    public List<Certificacion> getCertificaciones() {
        return certificaciones;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectingError(TermotelConnection termotelConnection) {
        // Connection failures end with code 3; code 1 is kept for a non-positive identity serial.
        finalizeError(3);
    }

    @Override
    public void onDisconnected(TermotelConnection termotelConnection) {
        finalizeError(3);
    }

    @Override
    public void onRespuestaRecibida(Trama respuesta) {
        System.out.println("onRespuestaRecibida " + respuesta.getClass().getSimpleName() + " " + Trama.array2Hex(respuesta.getBytes()));

        if (respuesta instanceof RespuestaConsultaIdentidadMTi) {
            final RespuestaConsultaIdentidadMTi rcim = (RespuestaConsultaIdentidadMTi) respuesta;
            final int numSerTherm = rcim.getNumSerTerm();
            // A serial of 0 or below ends with error 1 and sends no certification query.
            if (numSerTherm > 0) {
                // The serial is stored on the connection and then read back from it to build the
                // query.
                termotelConnection.setNumSerie(numSerTherm);
                if (deviceType == DeviceType.ST03) {
                    currentRequest = new PeticionConsultaCertificacionesSonda(termotelConnection.getNumSerie(), serial);
                } else {
                    currentRequest = new PeticionConsultaCertificaciones(termotelConnection.getNumSerie());
                }
                termotelConnection.send(currentRequest);
            } else {
                finalizeError(1);
            }
        } else if (respuesta instanceof RespuestaConsultaCertificaciones) {
            final RespuestaConsultaCertificaciones rcc = (RespuestaConsultaCertificaciones) respuesta;
            certificaciones.addAll(rcc.getCertificaciones());
            // Frames not flagged as last only add records, and the command keeps waiting for more.
            if (rcc.isUltimaRespuesta()) {
                finalizeOk();
            }

        } else if (respuesta instanceof RespuestaConsultaCertificacionesSonda) {
            final RespuestaConsultaCertificacionesSonda rcc = (RespuestaConsultaCertificacionesSonda) respuesta;
            certificaciones.addAll(rcc.getCertificaciones());
            if (rcc.isUltimaRespuesta()) {
                finalizeOk();
            }

        } else if ((respuesta instanceof ACK)) {
            final ACK ack = (ACK) respuesta;
            // Command codes are taken from newly built request objects. An ACK for either query
            // type ends in success and keeps the records gathered so far.
            if ((ack.getRespuestaComando() == new PeticionConsultaCertificaciones(0).getComando())
                    || (ack.getRespuestaComando() == new PeticionConsultaCertificacionesSonda(0, 0).getComando())) {
                finalizeOk();
            }
        } else if ((respuesta instanceof NACK)) {
            final NACK nack = (NACK) respuesta;
            if ((nack.getRespuestaComando() == new PeticionConsultaCertificaciones(0).getComando())
                    || (nack.getRespuestaComando() == new PeticionConsultaCertificacionesSonda(0, 0).getComando())) {
                LogHelper.d("NACK error = " + (int) nack.getCodigoError() );
                // The NACK code goes to the error callback unchanged, with no offset added.
                finalizeError(nack.getCodigoError());
            }
        }
    }

    private void finalizeOk() {
        termotelConnection.removeListener(this);
        if (onOkRunnable != null) {
            onOkRunnable.run();
        }
    }

    private void finalizeError(int error) {
        termotelConnection.removeListener(this);
        if (onErrorRunnable != null) {
            onErrorRunnable.run(error);
        }
    }

    @Override
    public void onPeticionTimeout(Trama trama) {
        // Si se ha enviado la peticion y expira el timeout
        if (trama == currentRequest) {
            finalizeError(2);
        }
    }

    public enum DeviceType {
        TermotelS,
        ST03    }


}
