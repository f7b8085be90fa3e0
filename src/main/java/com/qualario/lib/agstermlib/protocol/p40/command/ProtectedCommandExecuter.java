/*
 * Runs a protected command as a challenge exchange with a device or one of its probes. exec sends
 * the opening request, and the response carries a random code. That code is stored in the command
 * together with the request's own temporal code, and the command's frame is then sent. An ACK for
 * the command's code runs onOk. A device NACK resends the opening request up to `retries` times
 * and then runs onError, while a probe NACK fails at once. The callbacks must be set through exec
 * before a final ACK or NACK arrives.
 */
package com.qualario.lib.agstermlib.protocol.p40.command;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.connection.TermotelConnectionListener;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionComandoProtegido;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionComandoProtegidoSonda;
import com.qualario.lib.agstermlib.protocol.p40.peticion.Trama40Peticion;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_Sonda;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NACK_Sonda;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaComandoProtegido;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaComandoProtegidoSonda;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.Trama40Respuesta;

public class ProtectedCommandExecuter implements TermotelConnectionListener {

    private Runnable onOkRunnable;
	private Runnable onErrorRunnable;
	/**
	 * Number of resends still allowed after a matching device NACK; it drops by one per resend, so
	 * starting at 3 the opening request goes out at most four times.
	 */
	private int retries = 3;
	/**
	 * Pause in milliseconds before each resend.
	 */
	private int timeToRetry = 5000;
    private TermotelConnection termotelConnection;
    private IProtectedCommand protectedCommand;
    /**
     * Opening request; its destination is also the origin that incoming responses must carry to be
     * handled.
     */
    private Trama40Peticion peticionComandoProtegido;

	public ProtectedCommandExecuter(TermotelConnection termotelConnection, IProtectedCommand protectedCommand) {
        this.termotelConnection = termotelConnection;
		this.protectedCommand = protectedCommand;
		// Destination 1 addresses the device itself and 2 a probe, and each gets its own request
		// type.
		if (protectedCommand.getDestination() == 1)
			peticionComandoProtegido = new PeticionComandoProtegido(protectedCommand.getSerial());
		else if (protectedCommand.getDestination() == 2)
			peticionComandoProtegido = new PeticionComandoProtegidoSonda(protectedCommand.getSerial());
		// Registers at construction, so responses are seen even before exec is called; the
		// listener is removed only on a final ACK or error, or when the link drops.
		termotelConnection.addListener(this);
	}

    /**
     * Starts the exchange; every later step is driven by onRespuestaRecibida.
     */
    public void exec(Runnable onOkRunnable, Runnable onErrorRunnable) {
        this.onOkRunnable = onOkRunnable;
        this.onErrorRunnable = onErrorRunnable;
        termotelConnection.sendRaw(peticionComandoProtegido);
    }

	public void onConnected() {
	}

	public void onRespuestaRecibida(Trama respuesta) {
		final Trama40Respuesta trama40Respuesta = (Trama40Respuesta) respuesta;
		// The connection is shared, so frames from another serial or another origin are ignored.
		if (trama40Respuesta.getNumSerieOrigen() == protectedCommand.getSerial() && trama40Respuesta.getOrigen() == peticionComandoProtegido.getDestino()) {
			if (respuesta instanceof RespuestaComandoProtegido) {
				RespuestaComandoProtegido protectedCommandResponse = (RespuestaComandoProtegido) respuesta;
				protectedCommand.setCodigoAleatorio(protectedCommandResponse.getCodigoAleatorio());
				// The frame must pair the device's random code with the temporal code of the
				// request that drew it, so both are set before getFrame is called.
				protectedCommand.setCodigoTemporal(((PeticionComandoProtegido) peticionComandoProtegido).getCodigoTemporal());

				termotelConnection.sendRaw(protectedCommand.getFrame());
			}

			if (respuesta instanceof RespuestaComandoProtegidoSonda) {
				RespuestaComandoProtegidoSonda protectedCommandResponse = (RespuestaComandoProtegidoSonda) respuesta;
				protectedCommand.setCodigoAleatorio(protectedCommandResponse.getCodigoAleatorio());
				protectedCommand.setCodigoTemporal(((PeticionComandoProtegidoSonda) peticionComandoProtegido).getCodigoTemporal());

				termotelConnection.sendRaw(protectedCommand.getFrame());
			} else if (respuesta instanceof ACK) {
				ACK ack = (ACK) respuesta;
				// The listener is removed before the callback runs, so frames arriving later
				// cannot run it a second time.
				if (ack.getRespuestaComando() == protectedCommand.getCmd()) {
					termotelConnection.removeListener(this);
					onOkRunnable.run();
				}
			} else if (respuesta instanceof NACK) {
				NACK nack = (NACK) respuesta;
				if (nack.getRespuestaComando() == protectedCommand.getCmd()) {
					// Example: with retries at 3, three NACKs lead to three resends, and the
					// fourth NACK runs onError.
					if (retries > 0) {
						retries--;

						try {
							// The wait runs on the thread that delivered the NACK.
							Thread.sleep(timeToRetry);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The opening request is sent again rather than the command frame, so that
						// a fresh random code comes back.
						termotelConnection.sendRaw(peticionComandoProtegido);
					} else {
						termotelConnection.removeListener(this);
						onErrorRunnable.run();
					}
				}
			} else if (respuesta instanceof ACK_Sonda) {
				ACK_Sonda ack = (ACK_Sonda) respuesta;
				if (ack.getRespuestaComando() == protectedCommand.getCmd()) {
					termotelConnection.removeListener(this);
					onOkRunnable.run();
				}
			} else if (respuesta instanceof NACK_Sonda) {
				NACK_Sonda nack = (NACK_Sonda) respuesta;
				// No retry is made for a probe.
				if (nack.getRespuestaComando() == protectedCommand.getCmd()) {
					termotelConnection.removeListener(this);
					onErrorRunnable.run();
				}
			}
		}
	}

	public void onPeticionTimeout(Trama peticion) {
	}

	public void onConnectingError(TermotelConnection termotelConnection) {
	}

	public void onDisconnected(TermotelConnection termotelConnection) {
		// No answer comes on a dropped link.
		this.termotelConnection.removeListener(this);
		// onErrorRunnable is null if exec has not been called yet.
		if (onErrorRunnable != null)
			onErrorRunnable.run();
	}
}
