package com.qualario.lib.agstermlib.operation;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.connection.TermotelConnectionListener;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Date;

/**
 * Abstracción de una operación del protocolo Termotel. 
 * 
 * La operación se ejecuta en su propio thread, enviando peticiones y 
 * recibiendo respuestas a través de la conexión que se le indique.
 * 
 * Una conexión puede ser compartida por varias operaciones simultáneamente.
 * 
 * Una operación hará llegar su resultado a través de una interfaz TermotelOperationListener
 * a la provista en el método setListener.
 * 
 * Se ocupa de la recepción de respuestas al usar el método addListener de termotelConnection.
 */
public abstract class TermotelOperation	implements Runnable, TermotelConnectionListener {
	/** Sync object. */
	private static Object syncObj = new Object();

	/** Conexión a usar. */
	protected TermotelConnection termotelConnection = null;
	
	/** Peticiones a enviar. */
	protected ArrayDeque<Trama> requests = new ArrayDeque<Trama>();

	/** Thread usado. */
	private Thread thread = null;
	
	/** true si la operación ya ha iniciado. */
	protected boolean initializated = false;
	
	/** true si la operación ha finalizado. */
	protected boolean finalized = true; 
	
	/** Temporizador de timeout. */
	private TimeoutHandler timeoutHandler = null;
	
	/** Listener de la operación. */
	protected TermotelOperationListener listener = null;
	
	/**
	 * Watchdog thread that aborts the operation after 90 s if it has not finished. It is guarded
	 * by syncObj, which sendRequest holds when it stops the watchdog.
	 */
	private Thread thTimeout = null;
	
	/**
	 * Crea la operación.
	 */
	public TermotelOperation(TermotelConnection termotelConnection) {
		if (termotelConnection != null) {
			this.termotelConnection = termotelConnection;
			termotelConnection.addListener(this);
		}
	}
	
	/** @return el listener de la operación. */ 
	public TermotelOperationListener getListener() {
		return listener;
	}

	/** Establece el listener de la operación. */
	public void setListener(TermotelOperationListener listener) {
		this.listener = listener;
		if (termotelConnection != null) {
			if (listener != null) {
				termotelConnection.addListener(this);
			} else {
				termotelConnection.removeListener(this);
			}			
		}
	}
	
	/** @return true si la operación ha finalizado. */
	protected boolean isFinalized() {
		// syncObj is static, so this lock is shared by every operation instance.
		synchronized (syncObj) {
			return finalized;
		}
	}
	
	@Override
	public void run() {
		sendRequest();
	}
	
	/**
	 * Pone en marcha la operación.
	 * @return false si ya estaba iniciada
	 */
	public synchronized boolean start() {
		boolean started = false;
		LogHelper.d("start 1");
		LogHelper.d("start 2");
		synchronized (syncObj) {
			LogHelper.d("start 3");
			if (finalized) {
				LogHelper.d("start 4");
				startThreadTimeout();
				started = true;
				initializated = false;
				finalized = false;
				LogHelper.d("new Thread");
				thread = new Thread(this);
				thread.start();
			}
		}

		return started;
	}
	
	@Override
	public void onConnected() {
		// No procesa
	}

	@Override
	public void onRespuestaRecibida(Trama trama) {
		// Any response cancels the pending per-request timeout, whether or not it answers that
		// request.
		synchronized (syncObj) {
			LogHelper.d("respuesta [" + trama.getClass().getName() + "] = " + trama);
			try {
				if (timeoutHandler != null) {
					timeoutHandler.interrupt();
				}
			} catch (Exception e) {
				
			}
		}
	}

	@Override
	public void onConnectingError(TermotelConnection termotelConnection) {
		abort();
	}

	@Override
	public void onDisconnected(TermotelConnection termotelConnection) {
		abort();
	}
	
	/** Aborta la operación. */
	protected void abort() {
		abortThreadTimeout();
		synchronized (syncObj) {
			boolean raiseListener = false;
			if (initializated) {
				raiseListener = true;
			}
			initializated = false;
			finalized = true;
			try {
				if (thread != null) {
					thread.interrupt();
				}
			} catch (Exception e) {
				
			}
			if (raiseListener) {
				if (listener != null) {
					listener.onOperationError(this);
				}
			}
		}
	}
	
	@Override
	public void onPeticionTimeout(Trama peticion) {
	}
	
	/**
	 * Envía la siguiente petición de la cola de peticiones.
	 */
	protected void sendRequest() {
		sendRequest(true);
	}
	
	/**
	 * Envía la siguiente petición de la cola de peticiones.
	 * 
	 * La clase de la operación debe saber que peticiones se han hecho y que respuesta 
	 * corresponde a cada petición para luego procesar las respuestas.
	 */
	protected void sendRequest(boolean timeout) {
		LogHelper.d("sendRequest requests = " + requests.size());
		synchronized (syncObj) {
			// Si todavía no se ha iniciado la operación
			if (!initializated) {
				// Iniciarla la primera vez
				init();
				initializated = true;
			}
			LogHelper.d("requests = " + requests.size());
			if (!requests.isEmpty()) {
				// Enviar la petición
				final Trama request = requests.poll();
				LogHelper.d("Enviando trama " + request.getClass().getName());
				if (termotelConnection.send(request)) {
					if (timeout) {
						// Waits 10 s, resends once, waits another 10 s, then fails the operation
						// unless a response interrupts it first.
						timeoutHandler = new TimeoutHandler(
							request, 
							new Runnable() {
								@Override
								public void run() {
									LogHelper.d("ReEnviando trama " + request.getClass().getName());
									termotelConnection.send(request);
								}
							}, 
							new Runnable() {
								@Override
								public void run() {
									// Runs on the TimeoutHandler thread; only abortThreadTimeout takes syncObj.
									requests.clear();
									initializated = false;
									finalized = true;
									abortThreadTimeout();
									if (listener != null) {
										listener.onOperationError(TermotelOperation.this);
									}
								}
							});
						timeoutHandler.start();
					}
				} 
				else {
					requests.clear();
					initializated = false;
					finalized = true;
					abortThreadTimeout();
					if (listener != null) {
						listener.onOperationError(this);
					}
				}
			} else {
				// No hay más peticiones, la operación ha terminado
				initializated = false;
				finalized = true;
				abortThreadTimeout();
				if (listener != null) {
					listener.onOperationCompleted(this);
				}
			}
		}
	}
	
	/**
	 * Avisa al listener de que la operación ha 
	 * finalizado con éxito.
	 */
	protected void raiseOnOperationCompleted() {
		if ((termotelConnection != null) &&
			(listener != null)) {
			listener.onOperationCompleted(this);
		}
	}

	/**
	 * Comprueba si se ha completado la descarga.
	 * 
	 * @return true si la descarga está completa
	 */
	protected boolean isRequestsCompleted() {
		synchronized(syncObj) {
			return requests.isEmpty();
		}
	}

	/** Inicializa la operación. */
	protected abstract void init();	
	
	// Varios
	protected int getDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
	}
	
	/**
	 * Mutates the given Date in place, moving it forward one calendar day (Dec 31 becomes Jan 1).
	 */
	protected void addDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		date.setTime(calendar.getTimeInMillis());
	}

	/**
	 * Mutates date in place. Milliseconds are zeroed, for example 10:15:30.750 set to (0,0,0)
	 * becomes 00:00:00.000.
	 */
	protected void setHour(Date date, int hour, int minutes, int seconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minutes);
		calendar.set(Calendar.SECOND, seconds);
		calendar.set(Calendar.MILLISECOND, 0);
		date.setTime(calendar.getTimeInMillis());
	}
	/**
	 * An interrupt ends the sleep early. This is how abortThreadTimeout cancels the watchdog.
	 */
	protected void ssleep(int milis) {
		try { 
			Thread.sleep(milis);
		} catch (InterruptedException e) {
			
		}
	}
	
	// Timeout genérico
	private void startThreadTimeout() {
		synchronized (syncObj) {
			abortThreadTimeout();
			thTimeout = new Thread(new Runnable() {
				
				@Override
				public void run() {
					// An interrupt during the sleep falls through to isFinalized(), which skips
					// abort() only if the operation has already finished.
					ssleep(90000);
					if (!isFinalized()) {
						LogHelper.d("Timeout");
						thTimeout = null;
						abort();
					}
				}
			});
			thTimeout.start();
		}
	}
	
	protected void abortThreadTimeout() {
		synchronized (syncObj) {
			try {
				if (thTimeout != null) {
					thTimeout.interrupt();				
				}
				thTimeout = null;
			} catch (Exception e) {
				
			}
		}
	}
};
