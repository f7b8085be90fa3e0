package com.qualario.lib.agstermotelcontrol.connection;

import android.os.Handler;
import android.os.Looper;

import com.qualario.agscontrols.bluetooth.BlueConnection;
import com.qualario.agscontrols.bluetooth.BlueConnectionReceiver;
import com.qualario.agscontrols.bluetooth.BlueManager;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.connection.TermotelConnection40;
import com.qualario.lib.agstermlib.connection.TermotelConnectionListener;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p40.peticion.PeticionConsultaIdentidad;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionAutenticacion;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK_MTi;

/**
 * Bluetooth link that runs a handshake before it reports itself connected. When the socket opens,
 * the receiver stores the connection and, 100 ms later on the main thread, sends a
 * PeticionAutenticacion through the inherited send. The class listens to its own responses: an
 * ACK_MTi answer makes it write a PeticionConsultaIdentidad directly on the socket, and a plain
 * ACK ends the handshake by storing the sender's serial number and raising onConnected. Incoming
 * bytes are appended to the inherited buffer while holding the buffer's lock.
 */
public class BlueTermotelSConnection extends TermotelConnection40 implements TermotelConnectionListener {
    private static final String uuid = "00001101-0000-1000-8000-00805f9b34fb";
    private BlueManager blueManager;
    private BlueConnection blueConnection = null;
    private final BlueConnectionReceiver blueConnectionReceiver = new BlueConnectionReceiver() {
        @Override
        public void onConnected(BlueConnection blueConn) {
            LogHelper.d("BlueConnectionReceiver.onConnected");
            blueConnection = blueConn;
            // The authentication request is posted to the main looper, so it runs on the main
            // thread 100 ms after the link is up, not on the Bluetooth callback thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PeticionAutenticacion trama = new PeticionAutenticacion();
                    // Goes through the inherited send, unlike the identity query below, which
                    // writes straight to the socket.
                    BlueTermotelSConnection.this.send(trama);
                }
            }, 100);
        }

        @Override
        public void onReceive(BlueConnection blueConnection, byte[] data) {
            // Appends while holding the buffer's monitor, so the add is serialized with any other
            // code that locks the same object.
            synchronized (buffer) {
                String hdata = Trama.array2Hex(data);
                LogHelper.d("BlueConnectionReceiver.onReceive data = " + hdata);
                BlueTermotelSConnection.this.buffer.add(data);
            }
        }

        @Override
        public void onConnectingError(BlueConnection blueConnection) {
            LogHelper.d("BlueConnectionReceiver.onConnectingError");
            raiseOnConnectingError(BlueTermotelSConnection.this);
        }

        @Override
        public void onDisconnected(BlueConnection blueConnection) {
            LogHelper.d("BlueConnectionReceiver.onDisconnected");
            raiseOnDisconnected(BlueTermotelSConnection.this);
        }
    };

    public BlueTermotelSConnection(BlueManager blueManager) {
        this.blueManager = blueManager;
        // This listener removes itself once the handshake ends, so later responses no longer reach
        // onRespuestaRecibida; each connect adds it again for its own handshake.
        addListener(this);
    }

    @Override
    public void connect(String address) {
        addListener(this);
        blueManager.enable();
        blueManager.connect(address, uuid, null, blueConnectionReceiver);
    }

    @Override
    public void close() {
        blueManager.disconnect();
    }

    @Override
    public void sendRaw(Trama peticion) {
        LogHelper.d("sendRaw " + peticion.getClass().getSimpleName());
        // Calls made before onConnected has stored the connection are logged but send nothing.
        if (blueConnection != null) {
            blueConnection.send(peticion.getBytes());
        }
    }

    /**
     * Left empty because the handshake only needs the response callback; connecting errors and
     * disconnections are already raised by the Bluetooth receiver.
     */
    @Override
    public void onConnected() {

    }

    @Override
    public void onRespuestaRecibida(Trama respuesta) {
        // ACK_MTi is tested first, so that answer brings the identity query and does not finish
        // the handshake.
        if (respuesta instanceof ACK_MTi) {
            PeticionConsultaIdentidad peticion = new PeticionConsultaIdentidad(1);
            // Written directly on the socket, bypassing both sendRaw and the inherited send.
            blueConnection.send(peticion.getBytes());
        } else {
            LogHelper.d("respuesta [" + respuesta.getClass().getName() + "] = " + respuesta);
            LogHelper.d("Is ACK = " + (respuesta instanceof ACK));
            // The listener is removed before anything else, so later ACKs from ordinary commands
            // neither overwrite the serial number nor raise onConnected again.
            if (respuesta instanceof ACK) {
                removeListener(this);
                ACK trama = (ACK) respuesta;
                setNumSerie(trama.getNumSerieOrigen());
                raiseOnConnected();
            }
        }
    }

    @Override
    public void onConnectingError(TermotelConnection connection) {

    }

    @Override
    public void onDisconnected(TermotelConnection connection) {

    }

    @Override
    public void onPeticionTimeout(Trama peticion) {

    }
}
