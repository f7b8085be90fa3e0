/*
 * Base for commands that collect Incidencia records of a given type between two dates. exec clears
 * the list, and subclasses fill it from connection responses. They end with finalizeOk or
 * finalizeError, which unregister the command from the connection before calling the stored
 * callback.
 */
package com.qualario.lib.agstermlib.command;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.Incidencia;
import com.qualario.lib.agstermlib.util.GenericRunnable;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public abstract class DownloadIncidencesCommand extends BaseCommand {

    protected Date start, end;
    protected int type = 0;
    protected List<Incidencia> incidencias = new LinkedList<Incidencia>();

    public DownloadIncidencesCommand(TermotelConnection termotelConnection, int type,
                                     Date start, Date end) {
        super(termotelConnection);
        this.type = type;
        this.start = start;
        this.end = end;
    }

    /**
     * Obtiene el resultado del comando
     * @return
     */
    public List<Incidencia> getIncidencias() {
        // Sorts by date, ascending, on every call; the internal list itself is returned, so
        // changes to it affect the command.
        Collections.sort(this.incidencias, new Comparator<Incidencia>() {
            @Override
            public int compare(Incidencia lhs, Incidencia rhs) {
                return lhs.getFecha().compareTo(rhs.getFecha());
            }
        });
        return this.incidencias;
    }

    @Override
    public void onConnected() {
        // nothing to do
    }

    @Override
    public void exec(Runnable onOkRunnable, GenericRunnable<Integer> onErrorRunnable) {
        super.exec(onOkRunnable, onErrorRunnable);
        // Clearing on each exec lets a reused command start from an empty result.
        this.incidencias.clear();
    }

    protected void finalizeOk() {
        // Unregistering first keeps later responses from reaching a finished command.
        this.termotelConnection.removeListener(this);
        if (this.onOkRunnable != null) this.onOkRunnable.run();
    }

    protected void finalizeError(int errorCode) {
        this.termotelConnection.removeListener(this);
        if (this.onErrorRunnable != null) this.onErrorRunnable.run(errorCode);
    }
}
