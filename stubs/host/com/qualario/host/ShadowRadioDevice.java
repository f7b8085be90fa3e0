package com.qualario.host;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.UUID;

/**
 * Stands in for a remote Bluetooth device as the phone sees it, on Robolectric's own shadow: each
 * RFCOMM socket it creates is a new one of its own (see {@link ShadowRadioSocket}), to be
 * connected to the simulated device at its address.
 */
@Implements(BluetoothDevice.class)
public class ShadowRadioDevice extends ShadowBluetoothDevice {

    @RealObject
    private BluetoothDevice realDevice;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ((ShadowRadioSocket) Shadow.extract(socket)).address = realDevice.getAddress();
        return socket;
    }
}
