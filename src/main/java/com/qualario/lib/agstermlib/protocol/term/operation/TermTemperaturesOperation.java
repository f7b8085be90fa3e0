/*
 * Downloads temperature records between start and end with one request per day, queued in init and
 * sent one at a time by the base class. Non-empty replies are merged into temperatureDownload, and
 * an empty reply ends the current request's answer and sends the next.
 */
package com.qualario.lib.agstermlib.protocol.term.operation;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.DescargaTemperaturas;
import com.qualario.lib.agstermlib.operation.TermotelTemperaturesOperation;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionDescargaTemperaturas;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaDescargaTemperaturas;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.Date;

public class TermTemperaturesOperation extends TermotelTemperaturesOperation {

	/**
	 * Replaced on each start, so a caller holding the object from an earlier run keeps that run's
	 * data.
	 */
	private DescargaTemperaturas temperatureDownload = new DescargaTemperaturas();

	public TermTemperaturesOperation(TermotelConnection termotelConnection, Date start, Date end) {
		super(termotelConnection, start, end);
	}

	@Override
	public void start(Date start, Date end) {
		temperatureDownload = new DescargaTemperaturas();
		super.start(start, end);
	}

	@Override
	protected void init() {
		LogHelper.d("start = "+start+" end = "+end);

		Date lastDate = start;
		// Each pass queues one day, from lastDate up to 23:59:00. The final request covers end's
		// day up to end, or start to end if both share a day.
		while (getDay(lastDate)<getDay(end)) {
			Date date0 = (Date)lastDate.clone();
			Date date1 = (Date)lastDate.clone();
			setHour(date1, 23, 59, 0);
			LogHelper.d("request.add "+date0+" "+date1);

			requests.add(new PeticionDescargaTemperaturas(termotelConnection.getNumSerie(), date0, date1));

			// Cloned before setHour and addDay so the caller's start date is not changed.
			lastDate = (Date)lastDate.clone();
			setHour(lastDate, 0, 0, 0);
			addDay(lastDate);
		}

		LogHelper.d("request.add "+lastDate+" "+end);
		requests.add(new PeticionDescargaTemperaturas(termotelConnection.getNumSerie(), lastDate, end));
	}

	@Override
	public DescargaTemperaturas getTemperatureDownload() {
		return temperatureDownload;
	}

	@Override
	public void onRespuestaRecibida(Trama respuesta) {
		super.onRespuestaRecibida(respuesta);

		if (respuesta instanceof RespuestaDescargaTemperaturas) {
			RespuestaDescargaTemperaturas r = ((RespuestaDescargaTemperaturas)respuesta);
            LogHelper.d("onRespuestaRecibida getDescargasTemperaturas() = "+ r.getDescargasTemperaturas().getFechas().size());
			// An empty download ends the answer to a request; the next request goes out then.
			if (!r.getDescargasTemperaturas().esVacia()) {
                // One request may bring several non-empty replies, and each is merged into the
                // same download.
                temperatureDownload.anadirDescargaTemperatura(r.getDescargasTemperaturas());
            } else {
				sendRequest();
			}
		}
	}

	/**
	 * Timeouts are ignored here, so a lost reply leaves the next request unsent.
	 */
	@Override
	public void onPeticionTimeout(Trama peticion) {

	}

}
