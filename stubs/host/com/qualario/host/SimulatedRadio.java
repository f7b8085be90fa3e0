package com.qualario.host;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the air between the phone's Bluetooth radio and the devices around it, which these
 * machines lack: the simulated devices in range, which discovery finds and RFCOMM connects to
 * (see {@link ShadowRadioAdapter}, {@link ShadowRadioDevice}, {@link ShadowRadioSocket}). Tests
 * and the start put devices in range. Each test starts with none: Robolectric builds a new
 * application for each test and calls no resetter of a shadow added in robolectric.properties,
 * so the radio forgets its devices when it sees a new application.
 */
public final class SimulatedRadio {

    private static final List<SimulatedDevice> inRange = new ArrayList<>();
    private static final Map<String, SimulatedDevice.Link> lastLinks = new HashMap<>();
    private static Application application;

    private SimulatedRadio() {
    }

    private static List<SimulatedDevice> inRange() {
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            inRange.clear();
            lastLinks.clear();
        }
        return inRange;
    }

    public static synchronized void add(SimulatedDevice... devices) {
        for (SimulatedDevice device : devices)
            inRange().add(device);
    }

    public static synchronized void remove(SimulatedDevice device) {
        inRange().remove(device);
    }

    public static synchronized List<SimulatedDevice> devices() {
        return new ArrayList<>(inRange());
    }

    public static synchronized SimulatedDevice find(String address) {
        for (SimulatedDevice device : inRange()) {
            if (device.address.equalsIgnoreCase(address))
                return device;
        }
        return null;
    }

    /**
     * Opens a link to the device at the address on the given streams, or fails as an RFCOMM
     * connect does when no device answers.
     */
    static synchronized SimulatedDevice.Link connect(String address, InputStream fromApp, OutputStream toApp) throws IOException {
        SimulatedDevice device = find(address);
        // Here the connect fails at once when no device in range has the address, whereas
        // Android's BluetoothSocket.connect blocks until the connection attempt fails.
        if (device == null)
            throw new IOException("read failed, socket might closed or timeout, read ret: -1");
        SimulatedDevice.Link link = device.attach(fromApp, toApp);
        lastLinks.put(address, link);
        return link;
    }

    /**
     * The device's side of the latest link to the address, or null.
     */
    public static synchronized SimulatedDevice.Link lastLink(String address) {
        inRange();
        return lastLinks.get(address);
    }

    /**
     * The devices the start finds: a recorder of each model, with probes, readings of the last
     * hour and a location, and a ticket printer.
     */
    public static void addDefaults() {
        SimulatedT40Recorder t40 = new SimulatedT40Recorder("C+TS C0125", "00:80:25:1A:2B:01", 40125);
        t40.location = "Madrid-Valencia";
        t40.addProbe(1, 110201, 3.5);
        t40.addProbe(2, 110202, -18.25);
        t40.coldMotorOn = true;

        SimulatedTermRecorder term = new SimulatedTermRecorder("Termotel 23051", "00:80:25:1A:2B:02", 23051);
        term.location = "1234-BCD";
        term.addProbe(1, 52101, 4.2);
        term.addProbe(2, 52102, -20.5);

        long now = System.currentTimeMillis();
        for (int minute = 60; minute > 0; minute -= 5) {
            Date time = new Date((now - minute * 60000L) / 60000 * 60000);
            for (SimulatedRecorder recorder : new SimulatedRecorder[]{t40, term}) {
                for (SimulatedRecorder.Probe probe : recorder.probes)
                    recorder.addReading(time, probe.alias, probe.value + (minute % 10) / 10.0);
            }
        }

        add(t40, term, new SimulatedTicketPrinter("MTP58A_5C21", "DC:0D:30:5C:21:07"));
    }
}
