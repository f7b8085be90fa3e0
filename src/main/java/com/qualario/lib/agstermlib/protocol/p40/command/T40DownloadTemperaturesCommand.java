/*
 * Downloads temperature records through the same two steps as the incidence download. It first
 * queries the MTi identity and stores a positive serial number on the connection. It then requests
 * the temperatures between start and end and adds each reply's records to the inherited download
 * object. Completion comes from the reply marked as last or from an ACK for the download command.
 * Errors are reported as 1 for a missing serial number, 2 for a timeout of the outstanding
 * request, 3 for connection loss, and otherwise as the NACK's own code.
 */
package com.qualario.lib.agstermlib.protocol.p40.command;

import com.qualario.lib.agstermlib.command.DownloadTemperaturesCommand;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionDescargaTemperaturas;
import com.qualario.lib.agstermlib.protocol.p40.peticion.Trama40Peticion;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConsultaIdentidadMTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaIdentidadMTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaDescargaTemperaturas;
import com.qualario.lib.agstermlib.util.GenericRunnable;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.Date;

public class T40DownloadTemperaturesCommand extends DownloadTemperaturesCommand {

	/**
	 * Request sent most recently; only its timeout ends the command.
	 */
	private Trama40Peticion currentRequest;

	public T40DownloadTemperaturesCommand(TermotelConnection termotelConnection, Date start, Date end) {
		super(termotelConnection, start, end);
	}

	@Override
	public void exec(Runnable onOkRunnable, GenericRunnable<Integer> onErrorRunnable) {
		super.exec(onOkRunnable, onErrorRunnable);

		// The identity query comes first because the download request has to be addressed to the
		// thermometer's serial number.
		currentRequest = new PeticionConsultaIdentidadMTi();
		termotelConnection.send(currentRequest);
	}

	public void onRespuestaRecibida(Trama respuesta) {
		LogHelper.d("onRespuestaRecibida " + respuesta.getClass().getSimpleName() + " " + Trama.array2Hex(respuesta.getBytes()));
		if (respuesta instanceof RespuestaConsultaIdentidadMTi) {

			RespuestaConsultaIdentidadMTi rcim = (RespuestaConsultaIdentidadMTi) respuesta;
			int numSerTherm = rcim.getNumSerTerm();
			// A serial number of 0 or below ends the command with error 1.
			if (numSerTherm > 0) {
				termotelConnection.setNumSerie(numSerTherm);
				// The range is passed as given, with start and end as received by the constructor.
				currentRequest = new PeticionDescargaTemperaturas(termotelConnection.getNumSerie(), start, end);
				termotelConnection.send(currentRequest);
			} else {
				finalizeError(1);
			}
		} else if (respuesta instanceof RespuestaDescargaTemperaturas) {
			RespuestaDescargaTemperaturas rdt = (RespuestaDescargaTemperaturas) respuesta;
			// Each reply page is added to the accumulated download before the last-reply flag is
			// checked, so the final page is included.
			descargaTemperaturas.anadirDescargaTemperatura(rdt.getDescargasTemperaturas());
			LogHelper.d("onRespuestaRecibida isUltimaRespuesta = " + rdt.isUltimaRespuesta());

			if (rdt.isUltimaRespuesta()) {
				finalizeOk();
			}
		} else if (respuesta instanceof ACK) {
			ACK ack = (ACK) respuesta;
			// The zero-valued request is built only to get the download command code for
			// comparison.
			if (ack.getRespuestaComando() == new PeticionDescargaTemperaturas(0, new Date(0), new Date(0)).getComando()) {
				finalizeOk();
			}
		} else if (respuesta instanceof NACK) {
			NACK nack = (NACK) respuesta;
			if (nack.getRespuestaComando() == new PeticionDescargaTemperaturas(0, new Date(0), new Date(0)).getComando()) {
				LogHelper.d("NACK error = " + nack.getCodigoError());

				finalizeError(nack.getCodigoError());
			}
		}
	}

	public void onPeticionTimeout(Trama trama) {
		// Frames other than the outstanding request can time out without ending the command.
		if (trama == currentRequest) {
			finalizeError(2);
		}
	}

	@Override
	public void onConnectingError(TermotelConnection termotelConnection) {
		// Connection errors and disconnects share code 3.
		finalizeError(3);
	}

	public void onDisconnected(TermotelConnection termotelConnection) {
		finalizeError(3);
	}
}
