package com.qualario.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Stands in for a Bluetooth device that these machines lack (a recorder, a ticket printer): a name
 * and an address to be discovered by, and the device's side of each connected link. A link is a
 * pair of streams, e.g. two {@link Pipe}s: the one the app writes into and the one it reads from.
 * {@link #attach} serves a link on its own thread until either side closes it; each link gets its
 * own {@link Session}, so the device may hold several links at once.
 */
public abstract class SimulatedDevice {

    public final String name;
    public final String address;

    protected SimulatedDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /**
     * The device's end of one conversation: it is handed every chunk the app writes, in order, on
     * the link's thread, under the device's lock, and answers through {@link Link#send}.
     */
    protected interface Session {
        void receive(byte[] data) throws IOException;
    }

    /**
     * Opens the conversation of a newly attached link.
     */
    protected abstract Session open(Link link);

    /**
     * Serves a link: reads what the app writes into fromApp and answers on toApp, on a daemon
     * thread, until either stream fails or closes. Returns at once.
     */
    public Link attach(InputStream fromApp, OutputStream toApp) {
        Link link = new Link(fromApp, toApp);
        link.session = open(link);
        link.thread.start();
        return link;
    }

    /**
     * One connected link, seen from the device.
     */
    public final class Link {
        private final InputStream fromApp;
        private final OutputStream toApp;
        private final Thread thread;
        private Session session;
        private volatile boolean open = true;

        private Link(InputStream fromApp, OutputStream toApp) {
            this.fromApp = fromApp;
            this.toApp = toApp;
            this.thread = new Thread(this::serve, name + " link");
            this.thread.setDaemon(true);
        }

        public boolean isOpen() {
            return open;
        }

        /**
         * Writes bytes for the app to read.
         */
        public void send(byte[] data) throws IOException {
            synchronized (toApp) {
                toApp.write(data);
                toApp.flush();
            }
        }

        /**
         * Drops the link from the device's side, as a recorder going out of range would: the
         * app's next read fails once it has read what was already sent.
         */
        public void close() {
            open = false;
            try {
                fromApp.close();
            } catch (IOException ignored) {
            }
            try {
                toApp.close();
            } catch (IOException ignored) {
            }
        }

        private void serve() {
            byte[] buffer = new byte[1024];
            try {
                int n;
                while (open && (n = fromApp.read(buffer)) >= 0) {
                    synchronized (SimulatedDevice.this) {
                        session.receive(Arrays.copyOf(buffer, n));
                    }
                }
            } catch (IOException e) {
                // The app closed its side or the link was dropped.
            } finally {
                close();
            }
        }
    }
}
