/*
 * Callbacks for Bluetooth events: discovered devices, discovery start and finish, adapter switched
 * on or off, and an established connection.
 */
package com.qualario.agscontrols.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface BlueManagerListener
{
    public void onFound(BluetoothDevice device);

    public void onScanStarted();

    public void onScanFinished();

    public void onEnabled();

    public void onDisabled();

    public void onConnected(BlueConnection blueConnection);
}
