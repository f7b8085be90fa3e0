/*
 * Collects a full status by queuing all nine requests in init and letting the base class send them
 * one by one through sendRequest(false). The firmware-version request is queued first and kept out
 * of requestList. Its reply gives the serial number, which setNumSerie writes into the connection
 * and into every request in requestList before the next one is sent. processResponse stores each
 * reply in termotelStatus by its type, and onRespuestaRecibida then moves the queue on.
 */
package com.qualario.lib.agstermlib.protocol.term.operation;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.Firmware;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermlib.operation.TermotelStatusOperation;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionDispositivoEnlazado;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionEstadoActual;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionHora;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionMatricula;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionSondasAlias;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionSondasCalibracion;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionSondasDescripciones;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionSondasFirmware;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionVersionFirmware;
import com.qualario.lib.agstermlib.protocol.term.peticion.TramaTermPeticion;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaDispositivoEnlazado;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaEstadoActual;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaHora;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaMatricula;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaSondasAlias;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaSondasCalibracion;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaSondasDescripciones;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaSondasFirmware;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaVersionFirmware;
import com.qualario.lib.agstermlib.protocol.term.respuesta.TramaTermRespuesta;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a full status by queuing every request up front; each response is stored by type and,
 * once it has ended, the next queued request is sent.
 */
public class TermStatusOperation extends TermotelStatusOperation {

	private TermotelStatus termotelStatus = new TermotelStatus();
	/**
	 * The eight requests queued after the firmware one, built without a serial number and stamped
	 * later by setNumSerie.
	 */
	private List<TramaTermPeticion> requestList = new ArrayList<TramaTermPeticion>();

	public TermStatusOperation(TermotelConnection termotelConnection) {
		super(termotelConnection);
	}

	@Override
	protected void init() {
		// The order here is the send order. Calibration is next to last because its answer spans
		// several replies, so current state is asked only after the last calibration reply.
		requestList.add(new PeticionMatricula());
		requestList.add(new PeticionDispositivoEnlazado());
		requestList.add(new PeticionHora());
		requestList.add(new PeticionSondasAlias());
		requestList.add(new PeticionSondasDescripciones());
		requestList.add(new PeticionSondasFirmware());
		requestList.add(new PeticionSondasCalibracion());
		requestList.add(new PeticionEstadoActual());

		// The firmware request goes first since its reply supplies the serial number the others
		// need.
		requests.add( new PeticionVersionFirmware());
		requests.addAll(requestList);
	}

	@Override
	public TermotelStatus getTermotelStatus() {
		return termotelStatus;
	}

	@Override
	public synchronized boolean start() {
		// A fresh status object per start keeps data from an earlier run out of this one; a running
		// one keeps its own.
		if (isFinalized())
			termotelStatus = new TermotelStatus();
		return super.start();
	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onRespuestaRecibida(Trama trama) {
		super.onRespuestaRecibida(trama);
		// Frames that are not TramaTermRespuesta reach only the superclass and do not move the
		// queue on.
		if (trama instanceof TramaTermRespuesta) {
			// processResponse runs before sendRequest, so the serial from the firmware reply is
			// already in the queued requests when the next one goes out.
			processResponse((TramaTermRespuesta)trama);
			// Sends the next request once the answer has ended: the calibration answer is a line
			// per alias slot, the last one for alias "10" or "20"; the others are a single line.
			if (!(trama instanceof RespuestaSondasCalibracion)
					|| (((RespuestaSondasCalibracion)trama).getSonda().getAlias().compareTo("10")==0)
					|| (((RespuestaSondasCalibracion)trama).getSonda().getAlias().compareTo("20")==0))
				sendRequest(false);
		}
	}

	private void processResponse(TramaTermRespuesta response) {
		if (response instanceof RespuestaVersionFirmware) {
			RespuestaVersionFirmware r = ((RespuestaVersionFirmware)response);
			setNumSerie(r.getNumSerie());

			this.termotelStatus.setNumSerie(r.getNumSerie());
			this.termotelStatus.setFirmware( new Firmware(r.getVersion(), r.getFecha()) );
		}
		else if (response instanceof RespuestaMatricula) {
			RespuestaMatricula r = ((RespuestaMatricula)response);
			this.termotelStatus.setMatricula(r.getMatricula());
		}
		else if (response instanceof RespuestaDispositivoEnlazado) {
			RespuestaDispositivoEnlazado r = ((RespuestaDispositivoEnlazado)response);
			this.termotelStatus.setDispositivoEnlazado(r.getDispositivo());
		}
		else if (response instanceof RespuestaHora) {
			RespuestaHora r = ((RespuestaHora)response);
			this.termotelStatus.setFecha(r.getFecha());
		}
		else if (response instanceof RespuestaSondasAlias) {
			RespuestaSondasAlias r = ((RespuestaSondasAlias)response);
			// Probes are added to what termotelStatus already holds; start creates a new status
			// object only after a finalized run.
			termotelStatus.addSondas(r.getSondas());
		}
		else if (response instanceof RespuestaSondasDescripciones) {
			RespuestaSondasDescripciones r = ((RespuestaSondasDescripciones)response);
			termotelStatus.addDescripcionSondas(r.getSondas());
		}
		else if (response instanceof RespuestaSondasFirmware) {
			RespuestaSondasFirmware r = ((RespuestaSondasFirmware)response);
			termotelStatus.addFirmwareSondas(r.getSondas());
		}
		else if (response instanceof RespuestaSondasCalibracion) {
			RespuestaSondasCalibracion r = ((RespuestaSondasCalibracion)response);
			// Each calibration reply adds one probe; the queue moves on only at alias "10" or
			// "20", as checked in onRespuestaRecibida.
			termotelStatus.addCalibracionSonda(r.getSonda());
		}
		else if (response instanceof RespuestaEstadoActual) {
			RespuestaEstadoActual r = ((RespuestaEstadoActual)response);
			termotelStatus.addEstadoActual(r.getSondas());
		}
	}

	/**
	 * Synchronized like start, so writing the serial into the queued requests does not interleave
	 * with a start call. The firmware request is not in requestList and keeps its own value.
	 */
	private synchronized void setNumSerie(int numSerie) {
        this.termotelConnection.setNumSerie(numSerie);
        for (TramaTermPeticion peticion : requestList)
            peticion.setNumSerie(numSerie);
    }

}
