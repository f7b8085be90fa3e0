package com.qualario.lib.agstermlib.connection;

import com.qualario.lib.agstermlib.command.DownloadIncidencesCommand;
import com.qualario.lib.agstermlib.command.DownloadTemperaturesCommand;
import com.qualario.lib.agstermlib.command.StatusCommand;
import com.qualario.lib.agstermlib.command.TermotelCommandFactory;
import com.qualario.lib.agstermlib.protocol.RespuestaBuffer;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base for a link to a Termotel: it keeps the listeners, tells them about connection events and
 * creates the commands for its protocol.
 */
public abstract class TermotelConnection {
	
	private static final String uuid = "00001101-0000-1000-8000-00805f9b34fb";
    protected RespuestaBuffer buffer;
    /**
     * Every access is made while holding this list's monitor.
     */
    private List<TermotelConnectionListener> listeners = new ArrayList<TermotelConnectionListener>();
    protected int numSerie = 0;

    public TermotelConnection(RespuestaBuffer buffer) {
        this.buffer = buffer;
    }

    public void addListener(TermotelConnectionListener listener) {
        synchronized (listeners) {
            // Clears earlier copies first, so each listener appears only once.
            this.removeListener(listener);
            this.listeners.add(listener);
        }
    }

    public void removeListener(TermotelConnectionListener listener) {
        synchronized (listeners) {
            while (this.listeners.remove(listener));
        }
    }

    public int getNumSerie() {
        return this.numSerie;
    }

    public void setNumSerie(int numSerie) {
        this.numSerie = numSerie;
    }

    /**
     * Inicializa la conexión con cierto datos según sea necesario.
     * Para los termotelex clave de cifrado, para el Term no es necesario
     * @param data
     */
    public abstract void initialize(String data);

    /**
     * Conecta con el Termotel definido por la dirección indicada.
     * Es bloqueante. Ejecuta raiseOnConnected cuando se establece conexión o
     * raiseOnConnectingError si ocurre algún problema.
     * @param address
     */
    public abstract void connect(String address);

    /**
     * Envia una petición.
     * @param peticion
     */
    public boolean send(Trama peticion) {
        // Logs, then always returns true whether or not the send worked.
        LogHelper.d("send " + peticion.getClass().getName());
        this.sendRaw(peticion);

        return true;
    }

    /**
     * Envía la trama directamente por el socket, generalmente no hace falta ejecutar este método
     * @param peticion
     */
    public abstract void sendRaw(Trama peticion);


    /**
     * Cierra la conexión
     */
    public abstract void close();

    /**
     * Obtiene el array de incidencias soportadas por el tipo de termotel
     * @return
     */
    public abstract String[] getIncidenceTypes();

    //region Notificadores

    protected void raiseOnConnected() {
        synchronized (this.listeners) {
            // Goes over a copy, so a listener may remove itself, for example when finishing a
            // command, without a ConcurrentModificationException. Holding the monitor means add
            // and remove called from another thread wait until every listener has been told.
            for (TermotelConnectionListener listener : this.getListeners()) {
                listener.onConnected();
            }
        }
    }

    /**
     * Sends every received response to all listeners; each command must check for itself whether
     * the response is its own.
     */
    protected void raiseOnRepuestaRecibida(Trama respuesta) {
        synchronized (this.listeners) {
            for (TermotelConnectionListener listener : this.getListeners()) {
                listener.onRespuestaRecibida(respuesta);
            }
        }
    }

    protected void raiseOnConnectingError(TermotelConnection connection) {
        synchronized (this.listeners) {
            for (TermotelConnectionListener listener : this.getListeners()) {
                listener.onConnectingError(connection);
            }
        }
    }

    protected void raiseOnDisconnected(TermotelConnection connection) {

        synchronized (this.listeners) {
            for (TermotelConnectionListener listener : this.getListeners()) {
                listener.onDisconnected(connection);
            }
        }
    }

    protected void raiseOnPeticionTimeout(Trama request) {
        synchronized (this.listeners) {
            for (TermotelConnectionListener listener : this.getListeners()) {
                listener.onPeticionTimeout(request);
            }
        }
    }

    /**
     * Snapshot taken while holding the listener monitor; it is called only from inside the
     * notifiers.
     */
    private TermotelConnectionListener[] getListeners() {
        return this.listeners.toArray(new TermotelConnectionListener[this.listeners.size()]);
    }

    public void removeListeners() {
        synchronized (this.listeners) {
            this.listeners.clear();
        }
    }

    /**
     * Zero or negative values return at once; an interrupt ends the sleep early and is swallowed.
     */
    protected void ssleep(long millis) {
        if (millis > 0) {
            try {
                Thread.sleep(millis); // Hilo en pausa
            } catch (InterruptedException e) { }
        }
    }

    //endregion Notificadores

    //region Comandos

    /**
     * Obtiene un nuevo comando factory para la conexión
     * @return
     */
    public abstract TermotelCommandFactory getTermotelCommandFactory();

    /**
     * Obtiene un nuevo StatusCommand que descarga el estado del Termotel
     * Si completa es false descarga solo el estado, si es true obtiene configuración, incidencias, ect...
     * @param complete true si se requiere descargar todo el estado del Termotel, false en caso contrario
     * @return
     */
    public abstract StatusCommand getStatusCommand(boolean complete);

    /**
     * Obtiene un nuevo Download Command que descarga las temperaturas definidas entre las fechas indicadas
     * @param start
     * @param end
     * @return
     */
    public abstract DownloadTemperaturesCommand getDownloadTemperaturesCommand(Date start, Date end);

    /**
     * Obtiene un nuevo DownloadIncidencesCommand que descarga incicencias
     * @param type tipos de incidencias a descargar
     * @param start
     * @param end
     * @return
     */
    public abstract DownloadIncidencesCommand getDownloadIncidencesCommand(int type, Date start, Date end);

    //endregion
}
