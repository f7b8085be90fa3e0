/*
 * Connects to a device over Bluetooth through BlueManager and appends every received chunk to the
 * inherited buffer. connect builds a registration frame first; when the link comes up, the
 * receiver sends that frame, stores the connection, waits one second and only then raises
 * onConnected. Before the connection is stored, sendRaw sends nothing, and even afterwards it
 * writes only TramaTermPeticion frames. Connecting errors and disconnections are passed straight
 * to the inherited raise methods with this connection as the source.
 */
package com.qualario.lib.agstermotelcontrol.connection;

import com.qualario.agscontrols.bluetooth.BlueConnection;
import com.qualario.agscontrols.bluetooth.BlueConnectionReceiver;
import com.qualario.agscontrols.bluetooth.BlueManager;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.lib.agstermlib.connection.TermotelConnectionTerm;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p23.Trama23;
import com.qualario.lib.agstermlib.protocol.p45.Trama45;
import com.qualario.lib.agstermlib.protocol.term.peticion.TramaTermPeticion;

import java.nio.charset.Charset;

public class BlueTermotelConnection extends TermotelConnectionTerm {
    private BlueManager blueManager;
    private BlueConnection blueConnection = null;
    private Trama23 tramaRegistro = null;

    private static final String uuid = "00001101-0000-1000-8000-00805f9b34fb";
    private final BlueConnectionReceiver blueConnectionReceiver = new BlueConnectionReceiver() {
        @Override
        public void onConnected(BlueConnection blueConn) {
            // tramaRegistro is assigned in connect before blueManager.connect is called, so it is
            // set here when this callback follows a connect; the frame goes out on blueConn before
            // the field is stored.
            blueConn.send(tramaRegistro.getBytes());
            LogHelper.d("BlueConnectionReceiver.onConnected");
            blueConnection = blueConn;
            // Blocks the callback thread for one second after the registration frame, so listeners
            // are told about the connection only after that pause.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            raiseOnConnected();
        }

        @Override
        public void onReceive(BlueConnection blueConnection, byte[] data) {
            // Each chunk is logged twice, as hex and as UTF-8 text with control characters shown
            // as '?', and then added to the buffer unchanged.
            String hdata = Trama.array2Hex(data);
            String sdata = new String(data, Charset.forName("UTF-8"));
            String filtered = sdata.replaceAll("\\p{C}", "?");
            LogHelper.d("BlueConnectionReceiver.onReceive data = " + hdata + " s = " + filtered);
            buffer.add(data);
        }

        @Override
        public void onConnectingError(BlueConnection blueConnection) {
            LogHelper.d("BlueConnectionReceiver.onConnectingError");
            raiseOnConnectingError(BlueTermotelConnection.this);
        }

        @Override
        public void onDisconnected(BlueConnection blueConnection) {
            LogHelper.d("BlueConnectionReceiver.onDisconnected");
            raiseOnDisconnected(BlueTermotelConnection.this);
        }
    };

    public BlueTermotelConnection(BlueManager blueManager) {
        this.blueManager = blueManager;
        // Sets a static key on Trama45, so it applies to every Trama45 use in the process and not
        // only to this connection.
        Trama45.setKey("A1A1346272342D433464346272342121");
    }

    @Override
    public void connect(String address) {
        // A new registration frame is built on each connect call, before the Bluetooth link is
        // requested.
        tramaRegistro = Trama23.get((byte) 7);
        blueManager.enable();
        blueManager.connect(address, uuid, null, blueConnectionReceiver);
    }

    @Override
    public void close() {
        // Disconnects through the manager rather than through the stored BlueConnection.
        blueManager.disconnect();
    }

    @Override
    public void sendRaw(Trama trama) {
        if (blueConnection != null) {
            // Frames of any other type are dropped without a log line.
            if (trama instanceof TramaTermPeticion) {
                TramaTermPeticion peticion = (TramaTermPeticion) trama;
                LogHelper.d("sendRaw " + peticion.getClass().getSimpleName());
                blueConnection.send(peticion.getBytes());
            }
        }
    }
}
