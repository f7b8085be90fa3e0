/*
 * Sends configuration and reset requests on one connection, each addressed to the connection's
 * serial number, and turns the replies into callbacks on the inherited listener. A reply carries
 * only a command code, so each handler compares that code with the code of a throwaway request of
 * every type. The door alarm takes two steps. First an alarm enable or disable request is sent,
 * and when the MTi ACK for that step arrives, the stored door alarm request follows; the ACK for
 * that second request reports success. Timeouts and disconnects produce no callback here.
 */
package com.qualario.lib.agstermlib.protocol.p40.command;

import com.qualario.lib.agstermlib.command.TermotelCommandFactory;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.connection.TermotelConnectionListener;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionConfiguracionAliasSonda;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionConfiguracionDescripcionSonda;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionConfiguracionReloj;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionConfiguracionUbicacion;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionReset;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConfiguracionAlarma;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConfiguracionAlarmaPuerta;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionDeshabilitarAlarma;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK_MTi;

import java.util.Date;

public class T40CommandFactory extends TermotelCommandFactory implements TermotelConnectionListener {

	/**
	 * Door alarm request built by configureDoorAlarm and held until the first alarm step is
	 * acknowledged.
	 */
	private PeticionConfiguracionAlarmaPuerta peticionConfiguracionAlarmaPuerta = null;


	public T40CommandFactory(TermotelConnection termotelConnection) {
		super(termotelConnection);
		// Registering here means every response on the connection reaches onRespuestaRecibida
		// until close is called.
		termotelConnection.addListener(this);
	}

	public void close() {
		if (termotelConnection != null)
			termotelConnection.removeListener(this);
		// With the listener cleared, the null checks in onRespuestaRecibida drop any reply that
		// arrives after closing.
		listener = null;
	}

	/**
	 * Each sender does nothing when there is no connection, and in that case no callback follows.
	 */
	public void configureLocationCommand(String location) {
		if (termotelConnection != null)
			termotelConnection.send(new PeticionConfiguracionUbicacion(termotelConnection.getNumSerie(), location));
	}

	public void configureProbeAliasCommand(int alias, int numSer) {
		if (termotelConnection != null)
			termotelConnection.send(new PeticionConfiguracionAliasSonda(termotelConnection.getNumSerie(), alias, numSer));
	}

	public void configureProbeDescriptionCommand(int alias, String description) {
		if (termotelConnection != null)
			termotelConnection.send(new PeticionConfiguracionDescripcionSonda(termotelConnection.getNumSerie(), alias, description));
	}

	public void configureClockCommand(Date date) {
		if (termotelConnection != null) {
			if (termotelConnection != null)
				termotelConnection.send(new PeticionConfiguracionReloj(termotelConnection.getNumSerie(), date, false));
		}
	}

	public void resetCommand() {
		if (termotelConnection != null)
			termotelConnection.send(new PeticionReset(termotelConnection.getNumSerie()));
	}

	/**
	 * Example: with enabled true, PeticionConfiguracionAlarma is sent first, and its ACK_MTi then
	 * sends a door request built with true. With enabled false, PeticionDeshabilitarAlarma goes
	 * first and a request built with false follows.
	 */
	public void configureDoorAlarm(boolean enabled) {
		if (termotelConnection != null) {
			peticionConfiguracionAlarmaPuerta = new PeticionConfiguracionAlarmaPuerta(enabled);

			if (enabled)
				termotelConnection.send(new PeticionConfiguracionAlarma());
			else
				termotelConnection.send(new PeticionDeshabilitarAlarma());
		}
	}

	public void onConnected() {
	}

	public void onRespuestaRecibida(Trama respuesta) {
		if (respuesta instanceof ACK) {
			ACK ack = (ACK) respuesta;
			// The throwaway request is built only to read its command code, so the 0 and empty
			// arguments have no effect on the match.
			if (ack.getRespuestaComando() == new PeticionConfiguracionUbicacion(0, "").getComando()) {
				if (listener != null)
					listener.onConfigureLocationCommandSuccess();
			} else if (ack.getRespuestaComando() == new PeticionConfiguracionAliasSonda(0, 0, 0).getComando()) {
				if (listener != null)
					listener.onConfigureProbeAliasCommandSuccess();
			} else if (ack.getRespuestaComando() == new PeticionConfiguracionDescripcionSonda(0, 0, "").getComando()) {
				if (listener != null)
					listener.onConfigureProbeDescriptionCommandSuccess();
			} else if (ack.getRespuestaComando() == new PeticionConfiguracionReloj(0, new Date(), false).getComando()) {
				if (listener != null)
					listener.onConfigureClockCommandSuccess();
			} else if (ack.getRespuestaComando() == new PeticionReset(0).getComando()) {
				if (listener != null)
					listener.onResetCommandSuccess();
			}
		} else if (respuesta instanceof NACK) {
			NACK nack = (NACK) respuesta;
			if (nack.getRespuestaComando() == new PeticionConfiguracionUbicacion(0, "").getComando()) {
				if (listener != null)
					listener.onConfigureLocationCommandError();
			} else if (nack.getRespuestaComando() == new PeticionConfiguracionAliasSonda(0, 0, 0).getComando()) {
				if (listener != null)
					listener.onConfigureProbeAliasCommandError();
			} else if (nack.getRespuestaComando() == new PeticionConfiguracionDescripcionSonda(0, 0, "").getComando()) {
				if (listener != null)
					listener.onConfigureProbeDescriptionCommandError();
			} else if (nack.getRespuestaComando() == new PeticionConfiguracionReloj(0, new Date(), false).getComando()) {
				if (listener != null)
					listener.onConfigureClockCommandError();
			} else if (nack.getRespuestaComando() == new PeticionReset(0).getComando()) {
				if (listener != null)
					listener.onResetCommandError();
			}
		} else if (respuesta instanceof ACK_MTi) {
			ACK_MTi ack = (ACK_MTi) respuesta;
			// Once the alarm is enabled (or disabled, command 11), send the pending door alarm request
			if (ack.getRespuestaComando() == new PeticionConfiguracionAlarma().getComando() || ack.getRespuestaComando() == 11) {
				if (peticionConfiguracionAlarmaPuerta != null)
					termotelConnection.send(peticionConfiguracionAlarmaPuerta);
			} else if (ack.getRespuestaComando() == new PeticionConfiguracionAlarmaPuerta(false).getComando()) {
				if (listener != null)
					listener.onConfigureDoorAlarmSuccess();
			}
		} else if (respuesta instanceof NACK_MTi) {
			NACK_MTi nack = (NACK_MTi) respuesta;
			// A NACK for the door step or for the alarm enable step reports the same door alarm
			// error.
			if (nack.getRespuestaComando() == new PeticionConfiguracionAlarmaPuerta(false).getComando() || nack.getRespuestaComando() == new PeticionConfiguracionAlarma().getComando()) {
				if (listener != null)
					listener.onConfigureDoorAlarmError();
			}
		}
	}

	public void onPeticionTimeout(Trama peticion) {
	}

	public void onConnectingError(TermotelConnection termotelConnection) {
	}

	public void onDisconnected(TermotelConnection termotelConnection) {
	}
}
