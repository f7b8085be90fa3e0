/*
 * Backs a list of scanned devices, one DeviceItemScanView row each, kept unique by address and
 * sorted by Device's natural order. addDevice stores or replaces an entry in an address-keyed
 * table and rebuilds the sorted list that getCount, getItem and getView read; both use the table
 * as their lock. Unlike DevicesAdapter, it accepts devices with an empty name. Rows report touches
 * back here, where the device becomes the selected one, the rows are redrawn with it highlighted,
 * and the DevicesAdapterListenerPrinter is told.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualario.lib.agstermotelcontrol.model.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class DevicesAdapterPrinter extends BaseAdapter implements
        DeviceItemScanView.DeviceItemScanListener {

    @RootContext
    Context context;

    /**
     * Address-keyed store. devicesArray is a sorted copy of its values, rebuilt on every add.
     */
    private Hashtable<String, Device> devices = new Hashtable<>();
    private List<Device> devicesArray = new ArrayList<>();
    private Device selectedDevice = null;

    private DevicesAdapterListenerPrinter listener = null;

    public DevicesAdapterListenerPrinter getListener() {
        return listener;
    }

    public void setListener(DevicesAdapterListenerPrinter listener) {
        this.listener = listener;
    }

    public void clearSelection() {
        selectedDevice = null;
        notifyDataSetChanged();
    }

    public void clear() {
        devices.clear();
        devicesArray.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        synchronized (devices) {
            return devicesArray.size();
        }
    }

    @Override
    public Device getItem(int i) {
        synchronized (devices) {
            return devicesArray.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        // Every row has id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceItemScanView deviceItemScanView;
        if (convertView == null) {
            deviceItemScanView = DeviceItemScanView_.build(context);
            deviceItemScanView.setListener(this);
        } else {
            // Recycled views are assumed to be DeviceItemScanView_ rows made by this adapter.
            deviceItemScanView = (DeviceItemScanView_) convertView;
        }

        Device device = getItem(position);
        deviceItemScanView.bind(device);

        // Selection is matched by address, so it survives the Device object being replaced by a
        // newer one with the same address.
        if (selectedDevice != null && selectedDevice.getAddress().compareTo(device.getAddress()) == 0) {
            deviceItemScanView.setSelected(true);
        } else {
            deviceItemScanView.setSelected(false);
        }

        return deviceItemScanView;
    }

    public void addDevice(Device device) {
        synchronized (devices) {

            // No name check here, so an empty-named device is listed and its row shows as type 3.
            if (devices.containsKey(device.getAddress())) {
                devices.remove(device);
            }
            // put replaces any earlier device with the same address, so each address appears once.
            devices.put(device.getAddress(), device);

            devicesArray.clear();
            devicesArray.addAll(devices.values());
            // Sorting requires Device to be Comparable; the order comes from its compareTo.
            Collections.sort(devicesArray);

            notifyDataSetChanged();
        }
    }

    @Override
    public synchronized void onDeviceSelected(Device device) {
        selectedDevice = device;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onDeviceSelected(device);
        }
    }

    public interface DevicesAdapterListenerPrinter {
        void onDeviceSelected(Device device);
    }

}
