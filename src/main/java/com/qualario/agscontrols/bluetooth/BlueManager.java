/*
 * Wraps the device's default Bluetooth adapter for one Activity: it asks the user to turn
 * Bluetooth on, starts and stops discovery, and opens a BlueConnection thread to a device chosen
 * by address. Discovery and adapter-state changes arrive as system broadcasts, which the inner
 * receiver turns into BlueManagerListener calls, so register must come before startScan for found
 * devices to be reported, and unregister when the Activity is done with it. Every method that
 * touches the adapter first checks that one exists.
 */
package com.qualario.agscontrols.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qualario.agscontrols.util.LogHelper;

import java.util.UUID;

public class BlueManager
{
    /**
     * Null when the device has no Bluetooth; every method that uses it checks for that.
     */
    private BluetoothAdapter bluetoothAdapter = null;
    private Activity activity = null;
    /**
     * Holds only the latest connection: connect replaces it without closing the previous one, and
     * disconnect acts on this one alone.
     */
    private BlueConnection blueConnection = null;
    private BlueManagerListener blueManagerListener = null;
    /**
     * Stops the receiver being registered or unregistered twice; read and written only while
     * holding the receiver's monitor.
     */
    private boolean receiverRegistered = false;

    public BlueManager(Activity activity)
    {
        this.activity = activity;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null)
        {
            LogHelper.d("El dispositivo no tiene Bluetooth");
        }
        else
        {
            LogHelper.d("El dispositivo tiene Bluetooth");
        }
    }

    public void setListener(BlueManagerListener blueManagerListener){
        this.blueManagerListener = blueManagerListener;
    }

    public boolean isSupported()
    {
        return (bluetoothAdapter != null);
    }

    public boolean isEnabled()
    {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void enable()
    {
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled())
        {
            LogHelper.d("Habilitando Bluetooth ...");

            // Shows the system prompt; the answer returns to the Activity's onActivityResult with
            // request code 0, and if the receiver is registered, the adapter turning on also
            // reaches onEnabled.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, 0);
        }
    }

    public void startScan()
    {
        if (bluetoothAdapter != null)
        {
            // Returns at once; discovered devices arrive later as ACTION_FOUND broadcasts between
            // the discovery started and finished broadcasts.
            bluetoothAdapter.startDiscovery();
        }
    }

    public void stopScan(){
        try{
            if (bluetoothAdapter != null){
                // Up to ten cancelDiscovery attempts with a 100 ms sleep after each failure, so a
                // cancel that never succeeds blocks the caller about one second; an interrupt ends
                // the retries early.
                for(int i=10; i>0; i--){
                    if(bluetoothAdapter.cancelDiscovery()){
                        break;
                    }else{
                        Thread.sleep(100);
                    }
                }
            }
        }catch (InterruptedException e){
            LogHelper.e(e.getMessage(), e);
        }
    }

    public void connect(String deviceAddress, String uuidString, Object userData, BlueConnectionReceiver blueConnectionReceiver)
    {
        LogHelper.d("connect " + deviceAddress + " bluetoothAdapter = " + bluetoothAdapter);
        if (bluetoothAdapter != null)
        {
            // Discovery is halted before the connection thread starts, and this call can block for
            // up to about a second.
            stopScan();

            // getRemoteDevice throws IllegalArgumentException for a malformed address, as
            // UUID.fromString below does for a malformed UUID string.
            BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
            LogHelper.d("bluetoothDevice = " + bluetoothDevice);

            if(bluetoothDevice != null)
            {
                blueConnection = new BlueConnection(bluetoothDevice, UUID.fromString(uuidString));
                blueConnection.setUserData(userData);
                blueConnection.setReceiver(blueConnectionReceiver);
                // Connecting happens on the new thread, so this method returns before the outcome,
                // which arrives through blueConnectionReceiver.
                blueConnection.start();
            }
            else
            {
                LogHelper.d("Dispositivo con dirección " + deviceAddress + " no encontrado");
            }
        }
    }

    public void disconnect(){
        if(blueConnection != null){
            // close sleeps one second before closing, so the caller is blocked that long.
            blueConnection.close();
        }
    }

    public void register(){
        IntentFilter iFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        iFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        iFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        iFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // The receiver object doubles as the lock guarding receiverRegistered.
        synchronized (broadcastReceiver){
            if(!receiverRegistered) {
                activity.registerReceiver(broadcastReceiver, iFilter);
                receiverRegistered = true;
            }
        }
    }

    public void unregister(){
        try{
            synchronized (broadcastReceiver){
                if(receiverRegistered){
                    activity.unregisterReceiver(broadcastReceiver);
                    receiverRegistered = false;
                }
            }
        }catch (Exception e){
            // Any exception from unregisterReceiver is logged and swallowed, and the flag then
            // stays true.
            LogHelper.e(e.getMessage(), e);
        }
    }

    /**
     * Created once with the manager and reused by every register call, so the flag tracks this
     * single instance.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            LogHelper.d("bluetoothReceiver " + action);

            if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
                // Each found device is passed straight to the listener, with no de-duplication.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogHelper.d(device.getName() + " = " + device.getAddress());

                if(blueManagerListener != null){
                    blueManagerListener.onFound(device);
                }
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                if(blueManagerListener != null){
                    blueManagerListener.onScanStarted();
                }
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if(blueManagerListener != null){
                    blueManagerListener.onScanFinished();
                }
            }
            else if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                // Only the settled STATE_ON and STATE_OFF are forwarded; the turning-on and
                // turning-off states and the ERROR default are ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        if(blueManagerListener != null){
                            blueManagerListener.onEnabled();
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        if(blueManagerListener != null){
                            blueManagerListener.onDisabled();
                        }
                        break;
                }
            }
        }
    };
}
