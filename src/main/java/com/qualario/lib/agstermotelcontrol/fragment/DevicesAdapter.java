/*
 * Backs a list of discovered devices, one DeviceItemView row each, kept unique by address and
 * sorted by Device's natural order. addDevice inserts or replaces an entry in an address-keyed
 * table and rebuilds the sorted list that getCount, getItem and getView read; both use the table
 * as their lock. Rows report touches back here. The touched device becomes the selected one, the
 * rows are redrawn with it highlighted, and the DevicesAdapterListener is told.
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
public class DevicesAdapter extends BaseAdapter implements
        DeviceItemView.DeviceItemListener {

    @RootContext
    Context context;

    /**
     * Address-keyed store. devicesArray is a sorted copy of its values, rebuilt on every add.
     */
    private Hashtable<String, Device> devices = new Hashtable<>();
    private List<Device> devicesArray = new ArrayList<>();
    private Device selectedDevice = null;

    private DevicesAdapterListener listener = null;

    public DevicesAdapterListener getListener() {
        return listener;
    }

    public void setListener(DevicesAdapterListener listener) {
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
        DeviceItemView deviceItemView;
        if (convertView == null) {
            deviceItemView = DeviceItemView_.build(context);
            deviceItemView.setListener(this);
        } else {
            // Recycled views are assumed to be DeviceItemView_ rows made by this adapter.
            deviceItemView = (DeviceItemView_) convertView;
        }

        Device device = getItem(position);
        deviceItemView.bind(device);

        // Selection is matched by address, so it survives the Device object being replaced by a
        // newer one with the same address.
        if (selectedDevice != null && selectedDevice.getAddress().compareTo(device.getAddress()) == 0) {
            deviceItemView.setSelected(true);
        } else {
            deviceItemView.setSelected(false);
        }

        return deviceItemView;
    }

    public void addDevice(Device device) {
        synchronized (devices) {

            // Devices with an empty name are ignored and never listed.
            if (device.getName().length() == 0) {
                return;
            }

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

    public interface DevicesAdapterListener {
        void onDeviceSelected(Device device);
    }

}
