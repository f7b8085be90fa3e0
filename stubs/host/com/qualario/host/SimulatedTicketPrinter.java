package com.qualario.host;

import java.io.ByteArrayOutputStream;

/**
 * Stands in for a Bluetooth ticket printer (serial port profile), which these machines lack. It
 * answers nothing and keeps every byte it receives, on any link, in order.
 */
public class SimulatedTicketPrinter extends SimulatedDevice {

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public SimulatedTicketPrinter(String name, String address) {
        super(name, address);
    }

    @Override
    protected Session open(Link link) {
        return data -> received.write(data, 0, data.length);
    }

    /**
     * Everything received so far.
     */
    public synchronized byte[] received() {
        return received.toByteArray();
    }
}
