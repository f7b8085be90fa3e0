/*
 * Reads a device's full status as a chain of requests in which each reply triggers the next, so
 * only one request is outstanding at a time. exec sends the firmware-version request.
 * onRespuestaRecibida then stores each reply's data in termotelStatus and sends the next request,
 * in the order probe aliases, current state, matricula, hour, probe descriptions, probe firmware
 * and calibration. Every request after the first carries the serial number taken from the firmware
 * reply. Calibration arrives as one reply per probe, and the chain ends with finalizeOk when the
 * reply for alias "10" or "20" comes in.
 */
package com.qualario.lib.agstermlib.protocol.term.command;

import com.qualario.lib.agstermlib.command.StatusCommand;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.Firmware;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionEstadoActual;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionHora;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionMatricula;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionSondasAlias;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionSondasCalibracion;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionSondasDescripciones;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionSondasFirmware;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionVersionFirmware;
import com.qualario.lib.agstermlib.protocol.term.peticion.TramaTermPeticion;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaEstadoActual;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaHora;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaMatricula;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaSondasAlias;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaSondasCalibracion;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaSondasDescripciones;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaSondasFirmware;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaVersionFirmware;
import com.qualario.lib.agstermlib.util.GenericRunnable;

import java.util.ArrayList;
import java.util.List;

public class TermStatusCommand extends StatusCommand {

	/**
	 * Every request sent in the current run, in send order; exec clears it so it holds only one
	 * run.
	 */
	private List<TramaTermPeticion> requests = new ArrayList<TramaTermPeticion>();

	public TermStatusCommand(TermotelConnection termotelConnection) {
		super(termotelConnection);
	}

	/**
	 * Only this constructor marks the status as the Termotel model with notifications off; the
	 * one-argument constructor leaves these to the superclass.
	 */
	public TermStatusCommand(TermotelConnection termotelConnection, boolean compelete) {
		super(termotelConnection, compelete);
		termotelStatus.setModelo(TermotelStatus.Modelo.Termotel);
		termotelStatus.setNotifHabilitadas(false);
	}

	/**
	 * Records the request and sends it under one lock, so concurrent callers append to requests in
	 * the same order the connection receives them.
	 */
	private synchronized void addRequest(TramaTermPeticion request) {
		requests.add(request);
		termotelConnection.send(request);
	}

	@Override
	public void exec(Runnable onOkRunnable, GenericRunnable<Integer> onErrorRunnable) {
		super.exec(onOkRunnable, onErrorRunnable);
		// The list is cleared after super.exec so each run starts empty. The first request must be
		// the firmware one because its reply supplies the serial number that every later request
		// is built with.
		requests.clear();

		addRequest(new PeticionVersionFirmware());
	}

	@Override
	public void onRespuestaRecibida(Trama respuesta) {
		System.out.println("onRespuestaRecibida "+respuesta.getClass().getSimpleName()+" "+Trama.array2Hex(respuesta.getBytes()));

		if (respuesta instanceof RespuestaVersionFirmware) {
			RespuestaVersionFirmware r = ((RespuestaVersionFirmware)respuesta);
			// The serial goes to both the connection and the status; later requests read it back
			// from termotelStatus.
			this.termotelConnection.setNumSerie(r.getNumSerie());
			this.termotelStatus.setNumSerie(r.getNumSerie());
			this.termotelStatus.setFirmware( new Firmware(r.getVersion(), r.getFecha()) );

			addRequest(new PeticionSondasAlias(this.termotelStatus.getNumSerie()));
		}
		else if (respuesta instanceof RespuestaSondasAlias) {
			RespuestaSondasAlias r = ((RespuestaSondasAlias)respuesta);
			// Probes are replaced, not merged, so a probe moved to another alias does not linger
			// at its old one.
			this.termotelStatus.clearSondas();
			this.termotelStatus.addSondas(r.getSondas());

			addRequest(new PeticionEstadoActual(this.termotelStatus.getNumSerie()));
		}
		else if (respuesta instanceof RespuestaEstadoActual) {
			RespuestaEstadoActual r = ((RespuestaEstadoActual)respuesta);
			this.termotelStatus.addEstadoActual(r.getSondas());

			// Listeners get the status once probes and their current readings are in, before the
			// remaining steps finish; with no listener set this is skipped.
			if (this.onUpdatedRunnable!=null) {
				this.onUpdatedRunnable.run(this.termotelStatus);
			}

			addRequest(new PeticionMatricula(this.termotelStatus.getNumSerie()));
		}
		else if (respuesta instanceof RespuestaMatricula) {
			RespuestaMatricula r = ((RespuestaMatricula)respuesta);
			this.termotelStatus.setMatricula(r.getMatricula());

			addRequest(new PeticionHora(this.termotelStatus.getNumSerie()));
		}
		else if (respuesta instanceof RespuestaHora) {
			RespuestaHora r = ((RespuestaHora)respuesta);
			this.termotelStatus.setFecha(r.getFecha());

			addRequest(new PeticionSondasDescripciones(this.termotelStatus.getNumSerie()));
		}
		else if (respuesta instanceof RespuestaSondasDescripciones) {
			RespuestaSondasDescripciones r = ((RespuestaSondasDescripciones)respuesta);
			this.termotelStatus.addDescripcionSondas(r.getSondas());

			addRequest(new PeticionSondasFirmware(this.termotelStatus.getNumSerie()));
		}
		else if (respuesta instanceof RespuestaSondasFirmware) {
			RespuestaSondasFirmware r = ((RespuestaSondasFirmware)respuesta);
			this.termotelStatus.addFirmwareSondas(r.getSondas());

			addRequest(new PeticionSondasCalibracion(this.termotelStatus.getNumSerie()));
		}
		else if (respuesta instanceof RespuestaSondasCalibracion) {
			RespuestaSondasCalibracion r = ((RespuestaSondasCalibracion)respuesta);
			this.termotelStatus.addCalibracionSonda(r.getSonda());

			// Calibration is the last step and sends no further request. Replies for other aliases
			// are only stored, and finalizeOk runs once a reply for alias "10" or "20" arrives.
			if ((r.getSonda().getAlias().compareTo("10")==0) || (r.getSonda().getAlias().compareTo("20")==0))
				this.finalizeOk();
		}
	}

	/**
	 * These three callbacks do nothing, so after a timeout, connection error or disconnect no
	 * further request is sent and finalizeOk is not called from here.
	 */
	@Override
	public void onPeticionTimeout(Trama peticion) {

	}

	@Override
	public void onConnectingError(TermotelConnection termotelConnection) {

	}

	@Override
	public void onDisconnected(TermotelConnection termotelConnection) {

	}

}
