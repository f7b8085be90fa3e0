/*
 * Writes a set of optional configuration blocks to the terminal and checks each one by reading it
 * back. exec queues an identity query first. When the identity reply arrives, the serial number is
 * stored and addConfigRequests queues a write request and then a read-back request for every block
 * set through the setters. nextRequest sends the queued requests one at a time. It moves on after
 * an acknowledgement whose sequence number matches the current request, or after a read-back equal
 * to the configured block, and runs the ok callback when the queue is empty. A negative
 * acknowledgement, a mismatch, a connection error, a disconnection or a timeout of the current
 * request ends the command with an integer error code, and every ending removes the listener.
 */
package com.qualario.lib.agstermlib.protocol.p40.command;

import com.qualario.lib.agstermlib.command.BaseCommand;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.ConfiguracionAlarma;
import com.qualario.lib.agstermlib.model.ConfiguracionGPS;
import com.qualario.lib.agstermlib.model.ConfiguracionMTi;
import com.qualario.lib.agstermlib.model.ConfiguracionModem;
import com.qualario.lib.agstermlib.model.ConfiguracionModoBajoConsumo;
import com.qualario.lib.agstermlib.model.ConfiguracionTermotel;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionConfiguracion;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionConsultaConfiguracion;
import com.qualario.lib.agstermlib.protocol.p40.peticion.Trama40Peticion;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConfiguracionAlarmaPuerta;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConfiguracionBajoConsumo;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConfiguracionGPS;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConfiguracionMTi;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConfiguracionModem;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConsultaConfiguracionAlarma;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConsultaConfiguracionBajoConsumo;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConsultaConfiguracionGPS;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConsultaConfiguracionMTi;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConsultaConfiguracionModem;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConsultaIdentidadMTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK_MTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaConfiguracion;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaConfiguracionAlarma;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaConfiguracionBajoConsumo;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaConfiguracionGPS;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaConfiguracionMTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaConfiguracionModem;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaIdentidadMTi;
import com.qualario.lib.agstermlib.util.GenericRunnable;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Envía la configuración al terminal
 */
public class ConfigurationCommand extends BaseCommand {

    /**
     * FIFO of pending requests: add appends at the tail and poll takes from the head, so requests
     * go out in the order they were queued.
     */
    private Queue<Trama40Peticion> configRequests;
    /**
     * Last request sent; acknowledgements and timeouts are checked against it before the queue
     * advances or fails.
     */
    private Trama40Peticion currentRequest;
    /**
     * Serial from the identity reply. While it is 0, addConfigRequests leaves out the Termotel
     * block.
     */
    private int numSerTherm = 0;

    /**
     * Each block stays null unless its setter is called, and a null block is not sent. The blocks
     * are read when the identity reply arrives, so set them before exec.
     */
    private ConfiguracionMTi configuracionMTi = null;
    private ConfiguracionModem configuracionModem = null;
    private ConfiguracionGPS configuracionGPS = null;
    private ConfiguracionAlarma configuracionAlarma = null;
    private ConfiguracionModoBajoConsumo configuracionModoBajoConsumo = null;
    private ConfiguracionTermotel configuracionTermotel = null;


    public ConfigurationCommand(TermotelConnection termotelConnection) {
        super(termotelConnection);
        configRequests = new LinkedBlockingDeque<>();
    }

    /**
     * Envía la configuración al terminal
     *
     * @param onOkRunnable    Runnable llamado si la configuración es enviada satisfactoriamente
     * @param onErrorRunnable Runnable llamado si el proceso falla o la configuración recibida no es
     *                        igual a la enviada
     */
    @Override
    public void exec(Runnable onOkRunnable, GenericRunnable<Integer> onErrorRunnable) {
        super.exec(onOkRunnable, onErrorRunnable);
        // Se pide primero el num serie
        configRequests.add(new PeticionConsultaIdentidadMTi());
        nextRequest();
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectingError(TermotelConnection termotelConnection) {
        finalizeError(1);
    }

    @Override
    public void onDisconnected(TermotelConnection termotelConnection) {
        finalizeError(1);
    }

    @Override
    public void onRespuestaRecibida(Trama respuesta) {
        // Acknowledgements are matched to the current request by sequence number, not by command
        // code; a mismatched one leaves the queue waiting.
        if ((respuesta instanceof ACK_MTi)) {
            final ACK_MTi ack = (ACK_MTi) respuesta;
            if (ack.getRespuestaSecuencia() == currentRequest.getNumSecuencia()) {
                nextRequest();
            }
        } else if ((respuesta instanceof NACK_MTi)) {
            // For example, a NACK_MTi carrying error code 5 reaches the error callback as 105.
            final NACK_MTi nack = (NACK_MTi) respuesta;
            // El error del estandar a partir del 100 corresponde a un error de respuesta
            finalizeError(nack.getCodigoError() + 100);
        }

        // A new if starts here instead of continuing the chain above, so each frame is also tested
        // against this second chain.
        if ((respuesta instanceof ACK)) {
            final ACK ack = (ACK) respuesta;
            if (ack.getRespuestaSecuencia() == currentRequest.getNumSecuencia()) {
                nextRequest();
            }
        } else if ((respuesta instanceof NACK)) {
            final NACK nack = (NACK) respuesta;
            // El error del estandar a partir del 100 corresponde a un error de respuesta
            finalizeError(nack.getCodigoError() + 100);
        } else if (respuesta instanceof RespuestaConsultaIdentidadMTi) {
            final RespuestaConsultaIdentidadMTi rcim = (RespuestaConsultaIdentidadMTi) respuesta;
            // The serial is stored before addConfigRequests runs, because the Termotel block is
            // queued only when it is nonzero.
            numSerTherm = rcim.getNumSerTerm();
            addConfigRequests();
            // Sends the first queued block. If no block was set, the queue is already empty and
            // this reports success right away.
            nextRequest();

        } else if ((respuesta instanceof RespuestaConsultaConfiguracionMTi)) {
            final RespuestaConsultaConfiguracionMTi rccm = (RespuestaConsultaConfiguracionMTi) respuesta;
            // A block passes only when the model's equals matches what the terminal reports. A
            // mismatch ends with 201, and the blocks that follow use 202, 203 and 204.
            if (configuracionMTi.equals(rccm.getConfiguracionMTi()))
                nextRequest();
            else
                finalizeError(201); // Error
        } else if ((respuesta instanceof RespuestaConsultaConfiguracionModem)) {
            final RespuestaConsultaConfiguracionModem rccm = (RespuestaConsultaConfiguracionModem) respuesta;
            if (configuracionModem.equals(rccm.getConfiguracionModem()))
                nextRequest();
            else
                finalizeError(202); // Error
        } else if ((respuesta instanceof RespuestaConsultaConfiguracionGPS)) {
            final RespuestaConsultaConfiguracionGPS rccg = (RespuestaConsultaConfiguracionGPS) respuesta;
            if (configuracionGPS.equals(rccg.getConfiguracionGPS()))
                nextRequest();
            else
                finalizeError(203); // Error
        } else if ((respuesta instanceof RespuestaConsultaConfiguracionAlarma)) {
            final RespuestaConsultaConfiguracionAlarma rcca = (RespuestaConsultaConfiguracionAlarma) respuesta;
            if (configuracionAlarma.equals(rcca.getConfiguracionAlarma()))
                nextRequest();
            else
                finalizeError(204); // Error
        } else if ((respuesta instanceof RespuestaConsultaConfiguracionBajoConsumo)) {
            // The low-power read-back and the Termotel read-back below also report 204, so that
            // code is shared by three blocks.
            final RespuestaConsultaConfiguracionBajoConsumo rccbc = (RespuestaConsultaConfiguracionBajoConsumo) respuesta;
            if (configuracionModoBajoConsumo.equals(rccbc.getConfiguracionModoBajoConsumo()))
                nextRequest();
            else
                finalizeError(204); // Error
        } else if ((respuesta instanceof RespuestaConsultaConfiguracion)) {
            final RespuestaConsultaConfiguracion rcc = (RespuestaConsultaConfiguracion) respuesta;
            if (configuracionTermotel.equals(rcc.getConfig()))
                nextRequest();
            else
                finalizeError(204); // Error
        }
    }

    @Override
    public void onPeticionTimeout(Trama trama) {
        //si se ha enviado la peticion y expira el timeout
        if (trama == currentRequest) {
            finalizeError(2);
        }
    }

    /**
     * Blocks are queued in a fixed order (MTi, modem, GPS, alarm, low power, Termotel), each as a
     * write followed by its read-back. For example, setting only the modem and GPS blocks queues
     * four requests. The MTi and modem read-backs pass the block's parameters, and the Termotel
     * pair carries the serial.
     */
    private void addConfigRequests() {

        if (configuracionMTi != null) {
            configRequests.add(new PeticionConfiguracionMTi(configuracionMTi));
            configRequests.add(new PeticionConsultaConfiguracionMTi(configuracionMTi.getParametros()));
        }

        if (configuracionModem != null) {
            configRequests.add(new PeticionConfiguracionModem(configuracionModem));
            configRequests.add(new PeticionConsultaConfiguracionModem(configuracionModem.getParametros()));
        }

        if (configuracionGPS != null) {
            configRequests.add(new PeticionConfiguracionGPS(configuracionGPS));
            configRequests.add(new PeticionConsultaConfiguracionGPS());
        }

        if (configuracionAlarma != null) {
            configRequests.add(new PeticionConfiguracionAlarmaPuerta(configuracionAlarma));
            configRequests.add(new PeticionConsultaConfiguracionAlarma());
        }

        if (configuracionModoBajoConsumo != null) {
            configRequests.add(new PeticionConfiguracionBajoConsumo(configuracionModoBajoConsumo));
            configRequests.add(new PeticionConsultaConfiguracionBajoConsumo());
        }


        // If the identity reply gave serial 0, the Termotel block is left out without any error.
        if (configuracionTermotel != null && numSerTherm != 0) {
            configRequests.add(new PeticionConfiguracion(numSerTherm, configuracionTermotel));
            configRequests.add(new PeticionConsultaConfiguracion(numSerTherm));
        }
    }

    /**
     * Si quedan peticiones en la cola envía la siguiente, si no ha finalizado
     */
    private void nextRequest() {
        // Example: with two blocks set, four calls each send one request, and the fifth call finds
        // the queue empty and reports success.
        if (!configRequests.isEmpty()) {
            currentRequest = configRequests.poll();
            termotelConnection.send(currentRequest);
        } else {
            termotelConnection.removeListener(this);
            // The ok callback runs without a null check, so exec needs a non-null one.
            onOkRunnable.run();
        }
    }

    /**
     * Common end for every failure. Removing the listener stops later frames from advancing the
     * queue, and the error callback may be null.
     */
    private void finalizeError(int error) {
        termotelConnection.removeListener(this);
        if (onErrorRunnable != null) {
            onErrorRunnable.run(error);
        }
    }


    // Getters / setters
    public ConfiguracionMTi getConfiguracionMTi() {
        return configuracionMTi;
    }

    public void setConfiguracionMTi(ConfiguracionMTi configuracionMTi) {
        this.configuracionMTi = configuracionMTi;
    }

    public ConfiguracionModem getConfiguracionModem() {
        return configuracionModem;
    }

    public void setConfiguracionModem(ConfiguracionModem configuracionModem) {
        this.configuracionModem = configuracionModem;
    }

    public ConfiguracionGPS getConfiguracionGPS() {
        return configuracionGPS;
    }

    public void setConfiguracionGPS(ConfiguracionGPS configuracionGPS) {
        this.configuracionGPS = configuracionGPS;
    }

    public ConfiguracionAlarma getConfiguracionAlarma() {
        return configuracionAlarma;
    }

    public void setConfiguracionAlarma(ConfiguracionAlarma configuracionAlarma) {
        this.configuracionAlarma = configuracionAlarma;
    }

    public ConfiguracionModoBajoConsumo getConfiguracionModoBajoConsumo() {
        return configuracionModoBajoConsumo;
    }

    public void setConfiguracionModoBajoConsumo(ConfiguracionModoBajoConsumo configuracionModoBajoConsumo) {
        this.configuracionModoBajoConsumo = configuracionModoBajoConsumo;
    }

    public ConfiguracionTermotel getConfiguracionTermotel() {
        return configuracionTermotel;
    }

    public void setConfiguracionTermotel(ConfiguracionTermotel configuracionTermotel) {
        this.configuracionTermotel = configuracionTermotel;
    }
}
