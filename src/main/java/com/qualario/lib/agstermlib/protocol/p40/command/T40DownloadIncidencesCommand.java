/*
 * Downloads incidence records in two steps. exec first queries the MTi identity. A positive serial
 * number from that reply is stored on the connection, and a download request for the type and date
 * range is then sent. Each data reply adds its incidences to the inherited list. The command
 * completes on the reply marked as last or on an ACK for the download command. It fails with code
 * 1 when no serial number is received, 2 when the outstanding request times out, 3 on a connection
 * or link error, and otherwise with the code carried by a NACK.
 */
package com.qualario.lib.agstermlib.protocol.p40.command;

import com.qualario.lib.agstermlib.command.DownloadIncidencesCommand;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionDescargaIncidencias;
import com.qualario.lib.agstermlib.protocol.p40.peticion.Trama40Peticion;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConsultaIdentidadMTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaIdentidadMTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaDescargaIncidencias;
import com.qualario.lib.agstermlib.util.GenericRunnable;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.Date;

public class T40DownloadIncidencesCommand extends DownloadIncidencesCommand {

	/**
	 * Request currently awaiting an answer; timeouts are matched against it.
	 */
	private Trama40Peticion currentRequest;

	public T40DownloadIncidencesCommand(TermotelConnection termotelConnection, int type, Date start, Date end) {
		super(termotelConnection, type, start, end);
	}

	@Override
	public void exec(Runnable onOkRunnable, GenericRunnable<Integer> onErrorRunnable) {
		super.exec(onOkRunnable, onErrorRunnable);

		currentRequest = new PeticionConsultaIdentidadMTi();
		termotelConnection.send(currentRequest);
	}

	public void onRespuestaRecibida(Trama respuesta) {
		System.out.println("onRespuestaRecibida " + respuesta.getClass().getSimpleName() + " " + Trama.array2Hex(respuesta.getBytes()));
		if (respuesta instanceof RespuestaConsultaIdentidadMTi) {
			RespuestaConsultaIdentidadMTi rcim = (RespuestaConsultaIdentidadMTi) respuesta;
			int numSerTherm = rcim.getNumSerTerm();
			// A serial number of 0 or below means no usable thermometer identity, so error 1 is
			// raised and no download is sent.
			if (numSerTherm > 0) {
				// The serial number is stored on the connection before the download request reads
				// it back as its address.
				termotelConnection.setNumSerie(numSerTherm);
				// The cast keeps only the low 8 bits of type.
				currentRequest = new PeticionDescargaIncidencias(termotelConnection.getNumSerie(), (byte) type, start, end);
				termotelConnection.send(currentRequest);
			} else {
				finalizeError(1);
			}
		} else if (respuesta instanceof RespuestaDescargaIncidencias) {
			RespuestaDescargaIncidencias rdi = (RespuestaDescargaIncidencias) respuesta;
			// Replies arrive in pages, and each page is appended in the order received.
			incidencias.addAll(rdi.getIncidencias());
			if (rdi.isUltimaRespuesta()) {
				finalizeOk();
			}
		} else if (respuesta instanceof ACK) {
			ACK ack = (ACK) respuesta;
			// An ACK for the download command also completes the command, with whatever incidences
			// have been gathered so far.
			if (ack.getRespuestaComando() == new PeticionDescargaIncidencias(0, (byte) 0, new Date(0), new Date(0)).getComando()) {
				finalizeOk();
			}
		} else if (respuesta instanceof NACK) {
			NACK nack = (NACK) respuesta;
			if (nack.getRespuestaComando() == new PeticionDescargaIncidencias(0, (byte) 0, new Date(0), new Date(0)).getComando()) {
				LogHelper.d("NACK error = " + nack.getCodigoError());

				finalizeError(nack.getCodigoError());
			}
		}
	}

	public void onPeticionTimeout(Trama trama) {
		// The match is by reference, so a timeout of any other frame is ignored.
		if (trama == currentRequest) {
			finalizeError(2);
		}
	}

	@Override
	public void onConnectingError(TermotelConnection termotelConnection) {
		// A failure to connect and a dropped link both report code 3.
		finalizeError(3);
	}

	public void onDisconnected(TermotelConnection termotelConnection) {
		finalizeError(3);
	}
}
