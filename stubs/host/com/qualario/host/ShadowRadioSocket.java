package com.qualario.host;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for one RFCOMM socket of the phone, on Robolectric's own shadow: connect() reaches
 * the simulated device at its address through a pair of {@link Pipe}s, or fails with an
 * IOException when none is in range; close() ends the link, and a closed socket can't connect.
 */
@Implements(BluetoothSocket.class)
public class ShadowRadioSocket extends ShadowBluetoothSocket {

    String address;
    private final Pipe toDevice = new Pipe();
    private final Pipe toApp = new Pipe();
    private volatile boolean connected = false;
    private volatile boolean closed = false;

    @Implementation
    @Override
    protected void connect() throws IOException {
        if (closed)
            throw new IOException("socket closed");
        SimulatedRadio.connect(address, toDevice.in, toApp.out);
        connected = true;
    }

    @Implementation
    @Override
    protected InputStream getInputStream() {
        return toApp.in;
    }

    @Implementation
    @Override
    protected OutputStream getOutputStream() {
        return toDevice.out;
    }

    @Implementation
    @Override
    protected boolean isConnected() {
        return connected;
    }

    @Implementation
    @Override
    protected void close() {
        closed = true;
        connected = false;
        toApp.close();
        toDevice.close();
    }
}
