/*
 * Callbacks a BlueConnection makes from its own thread: connected, connecting failed, connection
 * lost, and each received chunk of bytes.
 */
package com.qualario.agscontrols.bluetooth;

public abstract class BlueConnectionReceiver
{
    abstract public void onConnected(BlueConnection blueConnection);

    abstract public void onConnectingError(BlueConnection blueConnection);

    abstract public void onDisconnected(BlueConnection blueConnection);

    abstract public void onReceive(BlueConnection blueConnection, byte[] buffer);
}
