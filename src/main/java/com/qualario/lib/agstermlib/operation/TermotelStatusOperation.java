/*
 * Abstract base for a status query: the subclass supplies the resulting status, and reads the
 * requestComplete flag that start(boolean) stores before the inherited start() launches the
 * worker.
 */
package com.qualario.lib.agstermlib.operation;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermlib.protocol.Trama;

public abstract class TermotelStatusOperation extends TermotelOperation {

	public abstract TermotelStatus getTermotelStatus();
	
	protected boolean requestComplete;
	
	public TermotelStatusOperation(TermotelConnection termotelConnection) {
		super(termotelConnection);
		requestComplete = true;
	}
	
	/**
	 * Returns false, leaving the flag already overwritten, when an earlier run has not finished.
	 */
	public synchronized boolean start(boolean requestComplete) {
		this.requestComplete = requestComplete;
		return start();
	}
	
	@Override
	public void onPeticionTimeout(Trama peticion) {
	}
}
