package com.qualario.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the phone's Bluetooth adapter, which these machines lack, on Robolectric's own
 * shadow: it is on, discovery finds the devices of {@link SimulatedRadio} (one ACTION_FOUND each
 * between ACTION_DISCOVERY_STARTED and ACTION_DISCOVERY_FINISHED, delivered on the main looper),
 * and a remote device in range carries its name.
 */
@Implements(BluetoothAdapter.class)
public class ShadowRadioAdapter extends ShadowBluetoothAdapter {

    public ShadowRadioAdapter() {
        setState(BluetoothAdapter.STATE_ON);
    }

    @Implementation
    @Override
    protected boolean startDiscovery() {
        if (!isEnabled())
            return false;
        super.startDiscovery();

        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        for (SimulatedDevice device : SimulatedRadio.devices()) {
            Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
            found.putExtra(BluetoothDevice.EXTRA_DEVICE, getRemoteDevice(device.address));
            found.putExtra(BluetoothDevice.EXTRA_NAME, device.name);
            context.sendBroadcast(found);
        }
        super.cancelDiscovery();
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        return true;
    }

    @Implementation
    @Override
    protected synchronized BluetoothDevice getRemoteDevice(String address) {
        BluetoothDevice device = super.getRemoteDevice(address);
        SimulatedDevice simulated = SimulatedRadio.find(address);
        if (simulated != null)
            shadowOf(device).setName(simulated.name);
        return device;
    }
}
