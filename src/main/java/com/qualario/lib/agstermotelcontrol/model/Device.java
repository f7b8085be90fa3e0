package com.qualario.lib.agstermotelcontrol.model;

/**
 * A Bluetooth device found in a scan, ordered by name and then by address.
 */
public class Device implements Comparable<Device> {

    private String address;
    private String name;

    /**
     * A device without a Bluetooth name gets "" as its name.
     */
    public Device(String address, String name) {
        this.address = address;
        // Keeps compareTo from meeting a null name; nameless devices sort before named ones.
        this.name = name == null ? "" : name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(Device device) {
        int result = name.compareTo(device.name);
        // Equal names fall back to the address, for example two nameless devices.
        return result != 0 ? result : address.compareTo(device.address);
    }
}
