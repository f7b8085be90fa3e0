/*
 * Sends Trama40Peticion requests over one connection one at a time. A background worker polls the
 * queue and sends each request. For retryable requests it waits on a semaphore that the listener
 * callback releases once the matching final response arrives. The four download and certification
 * response types are acknowledged part by part and release only on the part flagged last. With no
 * release in 10 s the request is resent once and given 5 s more; after that the timeout callback
 * receives it, and the worker moves on either way.
 */
package com.qualario.lib.agstermlib.protocol;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.connection.TermotelConnectionListener;
import com.qualario.lib.agstermlib.protocol.p40.peticion.ACK;
import com.qualario.lib.agstermlib.protocol.p40.peticion.Trama40Peticion;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConfirmacionMTi;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NotificacionOnline;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaCertificaciones;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaConsultaCertificacionesSonda;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaDescargaIncidencias;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.RespuestaDescargaTemperaturas;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.Trama40Respuesta;
import com.qualario.lib.agstermlib.util.GenericRunnable;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class FrameQueue implements TermotelConnectionListener {
	/**
	 * The deque lets callers add from any thread while the worker polls; the worker checks it
	 * rather than blocking on it.
	 */
	private Queue<Trama40Peticion> queue = new LinkedBlockingDeque<Trama40Peticion>();
	private TermotelConnection connection = null;
	private volatile Trama40Peticion currentRequest = null; 
	/**
	 * Starts with 0 permits. Each final response releases one; a late or unawaited one is dropped
	 * before the next request goes out, so that request still waits for its own.
	 */
	private Semaphore semaphore = new Semaphore(0);
	/**
	 * Runs on the worker thread with the request that got no final response after its resend; when
	 * null nothing happens on timeout.
	 */
	private GenericRunnable<Trama40Peticion> onRequestTimeoutRunnable;

	public FrameQueue(TermotelConnection connection) {
		this.connection = connection;
		this.connection.addListener(this);
		// The worker loops forever and nothing in this class stops it, so each instance keeps one
		// thread alive.
		start();
	}
	
	public Trama40Peticion getCurrentRequest() {
		return currentRequest;
	}

	public void setOnRequestTimeoutRunnable(GenericRunnable<Trama40Peticion> onRequestTimeoutRunnable) {
		this.onRequestTimeoutRunnable = onRequestTimeoutRunnable;
	}

	/**
	 * Requests go out in insertion order with no duplicate check, so adding the same request twice
	 * sends it twice.
	 */
	public void add(Trama40Peticion request) {
		queue.add(request);
		log("add " + request.getClass().getSimpleName() + " size = " + queue.size());
	}
	
	public boolean isEmpty() {
		return queue.isEmpty();
	}
	
	private void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Cola de peticiones, envío de próxima petición
				while(true) {
					try {
						// An exception escaping this loop is printed and the outer loop re-enters
						// it, keeping the worker running.
						while (true) {
							if (queue.size() > 0) log("check queue size = " + queue.size());
							if (!queue.isEmpty()) {
								// Written by the worker thread and read by the listener callback.
								currentRequest = queue.poll();
								// Draining happens before sendRaw, not after, so a response that
								// arrives right after the send still counts for this request.
								semaphore.drainPermits();
								log("Enviando petición " + currentRequest.getClass().getSimpleName());
								connection.sendRaw(currentRequest);
								
								try {
									// A request that cannot retry is sent and not awaited; the
									// next one is taken on the following pass.
									if (currentRequest.canRetry()) {
										log("Esperando respuesta de petición " + currentRequest.getClass().getSimpleName());
										// Example: a final response at 3 s gives true and the
										// worker moves on, while silence for the full 10 s leads
										// to the resend.
										boolean acquired = semaphore.tryAcquire(1, 10, TimeUnit.SECONDS);
										log("TryAcquire = " + acquired);
										if (!acquired) {
											log("=============== request = " + currentRequest.getClass().getSimpleName() + " TryAcquire = false");
											log("Reenviando petición " + currentRequest.getClass().getSimpleName());
											
											connection.sendRaw(currentRequest);
											// Worst case is 15 s per request; currentRequest stays
											// set until the next poll, so a late response can
											// still add a permit, which the next drain removes.
											acquired = semaphore.tryAcquire(1, 5, TimeUnit.SECONDS);
											if (!acquired) {
												if (onRequestTimeoutRunnable != null) {
													onRequestTimeoutRunnable.run(currentRequest);
												}
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// With an empty queue a newly added request waits up to 200 ms
								// before it is sent.
								ssleep(200);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}				
				}
			}
		}).start();
	}
	
	/**
	 * Interruption is swallowed and zero or negative values return at once.
	 */
	private void ssleep(long milis) {
		if (milis > 0) {
			try {
				Thread.sleep(milis);
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onRespuestaRecibida(Trama respuesta) {
		// Runs on the thread that delivers responses, at the same time as the worker.
		log("Respuesta recibida " + respuesta.getClass().getSimpleName());
		// Respuesta recibida
		if (respuesta instanceof Trama40Respuesta) {
			Trama40Respuesta response = (Trama40Respuesta)respuesta;
			// Intercepta notificación Online y envía la contrapartida
			if (response instanceof NotificacionOnline) {
				// The confirmation goes straight to the connection without entering the queue, and
				// no permit is released, so the current request keeps waiting.
				connection.send(
					new PeticionConfirmacionMTi(response.getNumSecuencia(), response.getComando()));
			} else 	
			// Hay una petición activa y es la que ha respondido
			if ((currentRequest != null) && currentRequest.esRespuesta(response)) {

				// Each part is acknowledged with the current request's destination serial and the
				// part's command and sequence number; the worker's 10 s wait counts from the send,
				// so if the last part comes later the request has already been resent.
				if (response instanceof RespuestaConsultaCertificacionesSonda) {
					RespuestaConsultaCertificacionesSonda rccs = 
						(RespuestaConsultaCertificacionesSonda)response;
					Trama40Peticion ack = new ACK(
							currentRequest.getNumSerieDestino(), 
							rccs.getComando(), 
							rccs.getNumSecuencia());
					connection.sendRaw(ack);
					// The pause blocks this callback thread after every acknowledgement, so each
					// part adds at least 200 ms to the download.
					ssleep(200);
					
					if (rccs.isUltimaRespuesta()) {
						log("Liberando semáforo");
						semaphore.release();
					}
				} 
				else if (response instanceof RespuestaConsultaCertificaciones) {
					RespuestaConsultaCertificaciones rcc = 
						(RespuestaConsultaCertificaciones)response;
					Trama40Peticion ack = new ACK(
							currentRequest.getNumSerieDestino(), 
							rcc.getComando(), 
							rcc.getNumSecuencia());
					connection.sendRaw(ack);
					ssleep(200);
					
					if (rcc.isUltimaRespuesta()) {
						log("Liberando semáforo");
						semaphore.release();
					}
				}
				else if (response instanceof RespuestaDescargaTemperaturas) {
					RespuestaDescargaTemperaturas rdt = 
						(RespuestaDescargaTemperaturas)response;
					Trama40Peticion ack = new ACK(
							currentRequest.getNumSerieDestino(), 
							rdt.getComando(), 
							rdt.getNumSecuencia());
					connection.sendRaw(ack);
					ssleep(200);
					
					if (rdt.isUltimaRespuesta()) {
						log("Liberando semáforo");
						semaphore.release();
					}
				} 
				else if (response instanceof RespuestaDescargaIncidencias) {
					RespuestaDescargaIncidencias rdi = 
						(RespuestaDescargaIncidencias)response;
					Trama40Peticion ack = new ACK(
							currentRequest.getNumSerieDestino(), 
							rdi.getComando(), 
							rdi.getNumSecuencia());
					connection.sendRaw(ack);
					ssleep(200);
					
					if (rdi.isUltimaRespuesta()) {
						log("Liberando semáforo");
						semaphore.release();
					}
				}
				else {
					// Liberar semáforo
					log("Liberando semáforo");
					// Any other matching response is a single frame and releases immediately.
					semaphore.release();
				}
			} else {
				// A response not matching the current request, or arriving with none current, is
				// only logged and releases nothing.
				log("=============== request = " + (currentRequest != null ? currentRequest.getClass().getSimpleName() : null) + " response = " + respuesta.getClass().getSimpleName());
			}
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
		// The timeout comes from this queue, which has already moved on: releasing here would
		// leave a stray permit.
	}
	
	private void log(String text) {
		LogHelper.d(text);
	}
	
}
