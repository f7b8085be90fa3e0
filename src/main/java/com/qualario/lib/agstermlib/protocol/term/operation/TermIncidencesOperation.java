/*
 * Downloads incidents of one type for a date range by splitting the range into one request per
 * day. init queues the requests, and the base class sends them one at a time through sendRequest.
 * Replies that carry incidents are collected into a shared list. An empty reply marks the end of
 * an answer: it is counted down in numResponses and triggers the next request.
 */
package com.qualario.lib.agstermlib.protocol.term.operation;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.Incidencia;
import com.qualario.lib.agstermlib.operation.TermotelIncidencesOperation;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.term.IncidenciaTerm;
import com.qualario.lib.agstermlib.protocol.term.peticion.PeticionDescargaIncidencias;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaDescargaIncidencias;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TermIncidencesOperation extends TermotelIncidencesOperation {

	/**
	 * Filled by the reply handler and read by getIncidences, both locking on the list itself.
	 */
	private List<Incidencia> incidences = new ArrayList<Incidencia>();
	/**
	 * Empty replies still expected over all queued requests: NUM_TIPOS per request for the generic
	 * type, one otherwise.
	 */
	private int numResponses = 0;

	public TermIncidencesOperation(TermotelConnection termotelConnection, int type, Date start, Date end) {
		super(termotelConnection, type, start, end);
	}

	@Override
	public Date getStart() {
		return this.start;
	}

	@Override
	public Date getEnd() {
		return this.end;
	}

	@Override
	public void start(int type, Date start, Date end) {
		incidences.clear();
		this.initializated = false;
		super.start(type, start, end);
	}

	@Override
	protected void init() {
		LogHelper.d("start = "+start+" end = "+end);

		numResponses = 0;
		Date lastDate = start;
		while (getDay(lastDate)<getDay(end)) {

			Date date0 = (Date)lastDate.clone();
			Date date1 = (Date)lastDate.clone();
			setHour(date1, 23, 59, 0);
			LogHelper.d("request.add "+date0+" "+date1);
			requests.add(new PeticionDescargaIncidencias(termotelConnection.getNumSerie(), type, date0, date1));

			// Cloning before setHour and addDay keeps the caller's start date from being changed
			// on the first pass.
			lastDate = (Date)lastDate.clone();
			setHour(lastDate, 0, 0, 0);
			addDay(lastDate);

			// type 0 expects 14 responses per request
			if (type==IncidenciaTerm.TIPO_GENERICO)
				numResponses+=IncidenciaTerm.NUM_TIPOS;
			else
				numResponses++;
		}

		LogHelper.d("request.add "+lastDate+" "+end);
		// The last part runs from midnight of end's day to end, or from start to end when both
		// fall on the same day, so at least one request is always queued.
		requests.add(new PeticionDescargaIncidencias(termotelConnection.getNumSerie(), type, lastDate, end));

		if (type==IncidenciaTerm.TIPO_GENERICO) {
			numResponses+=IncidenciaTerm.NUM_TIPOS;
		}
		else {
			numResponses++;
		}
	}

	@Override
	public List<Incidencia> getIncidences() {
		synchronized (incidences) {
			// Sorts in place and returns the same list, not a copy.
			Collections.sort(incidences);
			return incidences;
		}
	}

	@Override
	public void onRespuestaRecibida(Trama respuesta) {
		super.onRespuestaRecibida(respuesta);

		if (respuesta instanceof RespuestaDescargaIncidencias) {
			RespuestaDescargaIncidencias r = ((RespuestaDescargaIncidencias)respuesta);
			if (!r.getIncidencias().isEmpty())  {
				synchronized (incidences) {
					incidences.addAll(r.getIncidencias());
				}
			}
			else {
				// With two generic requests numResponses starts at 2×NUM_TIPOS. The NUM_TIPOS-th
				// empty reply brings it down to NUM_TIPOS, which sends the second request.
				numResponses--;
				if (type==IncidenciaTerm.TIPO_GENERICO) {
					// For type 0 the next request goes out only after all 14 empty replies of the
					// current one, when the remaining count is back on a multiple of 14. With no
					// requests left, sendRequest completes the operation.
					if (numResponses%IncidenciaTerm.NUM_TIPOS==0) {
						sendRequest();
					}
				}
				else {
					sendRequest();
				}
			}
			LogHelper.d("onRespuestaRecibida getIncidencias = " + numResponses + " " + r.getIncidencias().size());
		}
	}
}
