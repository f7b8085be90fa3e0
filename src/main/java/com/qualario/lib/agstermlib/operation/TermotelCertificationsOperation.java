package com.qualario.lib.agstermlib.operation;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.Certificacion;

import java.util.List;

/**
 * Operación de consulta de certificaciones.
 */
public abstract class TermotelCertificationsOperation extends TermotelOperation {
	/**
	 * Returns the certifications gathered by the subclass once the operation has completed.
	 */
	public abstract List<Certificacion> getCertifications();
	/**
	 * Tipo de dispositivo a certificar.
	 */
	public enum DeviceType {
		TermotelS, 
		
		ST03
	}
	
	/** Tipo de dispositivo. */
	protected DeviceType deviceType;
		
	/** Número correspondiente al tipo de dispositivo. */
	protected int numSer;

	/**
	 * Crea la operación de consulta de certificaciones.
	 * El método start es el que pone en marcha la operación.
	 */
	public TermotelCertificationsOperation(TermotelConnection termotelConnection) {
		super(termotelConnection);
		// Self-assignment; deviceType stays null until start(DeviceType, int) sets it.
		deviceType = deviceType;
	}
	
	/**
	 * Pone en marcha la operación.
	 * 
	 * @param deviceType tipo de dispositivo
	 * @param numSer número de series del dispositivo (depende del tipo de dispositivo)
	 * @return false si ya estaba iniciada
	 */
	public synchronized boolean start(DeviceType deviceType, int numSer) {
		this.deviceType = deviceType;
		this.numSer = numSer;
		return super.start();
	}
};
