package com.qualario.lib.agstermlib.operation;

/**
 * Interfaz para recibir el resultado de una operación.
 */
public interface TermotelOperationListener {
	/**
	 * Called from operation threads, never from the caller's thread.
	 */
	void onOperationCompleted(TermotelOperation operation);
	void onOperationError(TermotelOperation operation);
}
