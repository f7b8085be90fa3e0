/*
 * Sends a firmware file to the device as a chain of requests, each sent from onRespuestaRecibida
 * when the matching reply arrives: firmware query, upload definition, data blocks of up to 1000
 * bytes, file verification, apply, and a validation request once the device reports validation
 * pending. Progress goes to onTransferedRunnable as 0 after the definition ACK and then as the
 * byte offset the device reports after each block. The validation ACK ends with onOkRunnable;
 * failures report 100 plus a NACK code, 200 plus a block error code, or 300 for a timeout, and
 * every ending removes this listener first.
 */
package com.qualario.lib.agstermlib.protocol.p40.command;

import com.qualario.lib.agstermlib.command.BaseCommand;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p40.peticion.Trama40Peticion;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionAplicarTelecargaMTi;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConsultaFirmwareMTi;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionDefinirTelecargaMTi;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionEnviarBloqueTelecargaMTi;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionValidarTelecargaMTi;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionVerificarFicheroTelecargaMTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK_MTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaBloqueRecibidoMTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaFirmwareMTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaValidacionPendienteMTi;
import com.qualario.lib.agstermlib.util.GenericRunnable;

public class UploadFirmwareCommand extends BaseCommand {
    /**
     * Largest number of file bytes carried by one block request.
     */
    private final int blockSize = 1000;

    /**
     * Start of the next block, taken from the offset the device reports rather than counted
     * locally.
     */
    private int offset = 0;
    private int transfered = 0;

    private int retries = 3;
    private int timeToRetry = 5000;

    private byte[] file;
    private byte idFile;

    private GenericRunnable<Integer> onTransferedRunnable;
    /**
     * Most recent request sent, beginning with the firmware query.
     */
    private Trama40Peticion command;

    public UploadFirmwareCommand(TermotelConnection termotelConnection, byte idFile, byte[] file) {
        super(termotelConnection);
        this.file = file;
        this.idFile = idFile;

        command = new PeticionConsultaFirmwareMTi();
    }

    public void exec(Runnable onOkRunnable, GenericRunnable<Integer> onErrorRunnable) {
        super.exec(onOkRunnable, onErrorRunnable);

        termotelConnection.send(command);
    }

    public void setOnTransferedRunnable(GenericRunnable<Integer> onTransferedRunnable) {
        this.onTransferedRunnable = onTransferedRunnable;
    }

    /**
     * Total size of the file, the denominator for progress against getTransferedBytes().
     */
    public int getFileBytes() {
        return file.length;
    }

    public int getTransferedBytes() {
        return transfered;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onRespuestaRecibida(Trama respuesta) {
        if (respuesta instanceof RespuestaConsultaFirmwareMTi) {
            // The content of the firmware reply is not inspected; its arrival alone moves on to
            // defining the upload.
            termotelConnection.send(new PeticionDefinirTelecargaMTi(idFile, file));
        }
        else if (respuesta instanceof ACK_MTi) {
            ACK_MTi ack = (ACK_MTi) respuesta;

            if (ack.getRespuestaComando() == (new PeticionDefinirTelecargaMTi()).getComando()) {
                if (onTransferedRunnable != null) {
                    onTransferedRunnable.run(0);
                }

                // The first block starts at offset 0 and is cut to the file size, e.g. a 2500-byte
                // file sends 1000 bytes and a 300-byte file sends 300.
                command = new PeticionEnviarBloqueTelecargaMTi(idFile, file, 0, Math.min(blockSize, file.length));
                termotelConnection.send(command);
            }
            else if (ack.getRespuestaComando() == (new PeticionVerificarFicheroTelecargaMTi()).getComando()) {
                command = new PeticionAplicarTelecargaMTi(idFile, file);
                termotelConnection.send(command);
            }
            else if (ack.getRespuestaComando() == (new PeticionAplicarTelecargaMTi()).getComando()) {
                // nothing to do; completion is signalled by the validation ACK
            }
            else if (ack.getRespuestaComando() == (new PeticionValidarTelecargaMTi()).getComando()) {
                // The listener is removed before the callback so that no later response reaches
                // this finished command.
                termotelConnection.removeListener(this);
                if (onOkRunnable != null) {
                    onOkRunnable.run();
                }
            }
        }
        else if (respuesta instanceof NACK_MTi) {
            NACK_MTi nack = (NACK_MTi) respuesta;
            termotelConnection.removeListener(this);
            if (onErrorRunnable != null) {
                onErrorRunnable.run(100 + nack.getCodigoError());
            }
        }
        else if (respuesta instanceof RespuestaBloqueRecibidoMTi) {
            RespuestaBloqueRecibidoMTi rbcm = (RespuestaBloqueRecibidoMTi) respuesta;

            if (rbcm.isError()) {
                termotelConnection.removeListener(this);
                if (onErrorRunnable != null) {
                    onErrorRunnable.run(200 + rbcm.getCodigoError());
                }
            }
            else {
                // The reported offset is both the progress value and where the next block starts;
                // for a 2500-byte file, offset 1000 sends 1000 bytes from 1000, offset 2000 sends
                // 500 bytes, and offset 2500 moves on to verification.
                transfered = rbcm.getOffset();

                if (onTransferedRunnable != null) {
                    onTransferedRunnable.run(transfered);
                }

                //se ha recibido un bloque, enviamos el siguiente
                offset = rbcm.getOffset();
                if (offset < file.length) {
                    int size = file.length - offset;
                    if (size > blockSize) {
                        size = blockSize;
                    }
                    command = new PeticionEnviarBloqueTelecargaMTi(idFile, file, offset, size);
                    termotelConnection.send(command);
                }
                else {
                    // Once the device reports an offset at or past the end of the file, the whole
                    // file is verified.
                    command = new PeticionVerificarFicheroTelecargaMTi(idFile, file);
                    termotelConnection.send(command);
                }
            }
        }
        else if (respuesta instanceof RespuestaValidacionPendienteMTi) {
            // The validation request is sent only when the device reports validation pending, and
            // its ACK completes the upload.
            command = new PeticionValidarTelecargaMTi();
            termotelConnection.send(command);
        }
    }

    @Override
    public void onConnectingError(TermotelConnection termotelConnection) {

    }

    @Override
    public void onDisconnected(TermotelConnection termotelConnection) {

    }

    @Override
    public void onPeticionTimeout(Trama peticion) {
        // Reacts to any timed-out frame on the connection, without checking whether it was this
        // command's request.
        termotelConnection.removeListener(this);
        if (onErrorRunnable != null) {
            onErrorRunnable.run(300);
        }
    }
}
