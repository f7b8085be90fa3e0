/*
 * Runs one RFCOMM client connection on its own thread: run creates the socket from the device and
 * service UUID, connects, then loops reading chunks and passing each to the optional
 * BlueConnectionReceiver. A failure ends the thread with one failure callback: onConnectingError
 * if connecting throws IOException, onDisconnected for anything else. close shuts the streams and
 * socket and can be called from another thread, and send writes on whichever thread calls it, so
 * both need run to have created the socket first. userData is an opaque value the caller attaches
 * to tell connections apart in callbacks.
 */
package com.qualario.agscontrols.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.qualario.agscontrols.util.LogHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class BlueConnection extends Thread
{
    /**
     * Created inside run, not in the constructor, so it stays null until the thread has started.
     */
    private BluetoothSocket socket;
    /**
     * Only stored and returned; this class never reads it itself.
     */
    private Object userData;
    /**
     * Optional, and every callback is skipped while it is null; it is read on the connection
     * thread, so it should be set before start or onConnected can be missed.
     */
    private BlueConnectionReceiver blueConnectionReceiver = null;
    private final BluetoothDevice device;
    private UUID uuid;

    public BlueConnection(BluetoothDevice device, UUID uuid)
    {
        this.device = device;
        this.uuid = uuid;
    }

    public BluetoothDevice getDevice()
    {
        return device;
    }

    public void setReceiver(BlueConnectionReceiver blueConnectionReceiver)
    {
        this.blueConnectionReceiver = blueConnectionReceiver;
    }

    public Object getUserData()
    {
        return userData;
    }

    public void setUserData(Object userData)
    {
        this.userData = userData;
    }

    @Override
    public void run()
    {
        // If creation throws, socket stays null and the isConnected call below throws
        // NullPointerException, which the generic catch reports as onDisconnected without calling
        // close.
        createSocket();
        try
        {
            LogHelper.d("Conectando a " + device.getName() + " ...");
            if (!socket.isConnected())
            {
                // Blocks until the link is up or fails; an IOException here leads to
                // onConnectingError.
                socket.connect();
            }
            LogHelper.d("Conectado a " + device.getName());

            if (blueConnectionReceiver != null)
            {
                blueConnectionReceiver.onConnected(this);
            }

            // Only an exception leaves this loop, and each pass blocks inside read until bytes
            // arrive.
            while (true)
            {
                byte[] data = read();
                // A null read means the stream failed: treat as a lost connection
                if (data == null)
                {
                    throw new InterruptedException("Connection Lost");
                }
                if (blueConnectionReceiver != null)
                {
                    blueConnectionReceiver.onReceive(this, data);
                }
                LogHelper.d("Esperando ... " + socket.isConnected());
            }
        }
        catch (IOException connectException)
        {
            // Only socket.connect can throw IOException in the try block, because read catches its
            // own.
            LogHelper.e(connectException.getMessage(), connectException);
            try
            {
                socket.close();
            }
            catch (Exception e)
            {
                LogHelper.e(e.getMessage(), e);
            }
            if (blueConnectionReceiver != null)
            {
                blueConnectionReceiver.onConnectingError(this);
            }
        }
        catch (InterruptedException e)
        {
            LogHelper.e(e.getMessage(), e);
            if (blueConnectionReceiver != null)
            {
                blueConnectionReceiver.onDisconnected(this);
            }
            // The receiver hears of the loss before close, which first sleeps one second.
            close();
        }
        catch (Exception e)
        {
            LogHelper.e(e.getMessage(), e);
            if (blueConnectionReceiver != null)
            {
                blueConnectionReceiver.onDisconnected(this);
            }
            // socket is null only when creating it failed, and close would then throw on it.
            if (socket != null)
                close();
        }
    }

    /**
     * Sleeps one second, then closes input stream, output stream and socket in separate try blocks
     * so one failure does not skip the rest. When called from another thread, the caller blocks
     * for that second, and a read still blocked in run then fails, so run reports onDisconnected
     * and calls close again.
     */
    public void close()
    {
        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        try
        {
            socket.getInputStream().close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            socket.getOutputStream().close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            socket.close();
            LogHelper.d("BlueConnection close");
            // Clears the calling thread's interrupted flag; it interrupts nothing.
            Thread.interrupted();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes synchronously on the caller's thread; write failures are only printed, so the caller
     * gets no signal.
     */
    public void send(byte[] data)
    {
        try
        {
            LogHelper.d("BlueConnection.send " + array2Hex(data));
            socket.getOutputStream().write(data);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void createSocket()
    {
        try
        {
            // Nothing connects yet; the socket is connected later in run.
            socket = device.createRfcommSocketToServiceRecord(uuid);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private byte[] read()
    {
        // At most 1024 bytes per call, so a longer message arrives split over several onReceive
        // calls, and one chunk may hold parts of two messages.
        byte[] buffer = new byte[1024];
        byte[] bs;
        try
        {
            int n = socket.getInputStream().read(buffer, 0, 1024);
            // Trims the buffer to the count read; an end-of-stream result of -1 makes copyOf throw
            // NegativeArraySizeException, which the generic catch in run also reports as
            // onDisconnected.
            bs = Arrays.copyOf(buffer, n);
            LogHelper.d("BlueConnection.read " + array2Hex(bs));
        }
        catch (IOException e)
        {
            LogHelper.e(e.getMessage(), e);
            bs = null;
        }
        return bs;
    }

    /**
     * Two lowercase hex digits per byte, no separators: masking with 0xff turns byte -1 into 255,
     * giving "ff", and 0x0A gives "a", padded to "0a", so {0x0A, -1} becomes "0aff".
     */
    private String array2Hex(byte[] array)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : array)
        {
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() == 1)
            {
                hex = "0" + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
