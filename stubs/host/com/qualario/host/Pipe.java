package com.qualario.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for one direction of a Bluetooth RFCOMM link between the app and a simulated device:
 * bytes written to {@link #out} are read from {@link #in}, in the chunks they are available.
 * Closing either end closes the link: writes fail at once, and reads fail with an IOException
 * once the bytes already delivered are read, as a socket's read does when the radio link is lost.
 * Any thread may write (java.io's piped streams break when a writer thread ends).
 */
public final class Pipe {

    private byte[] buf = new byte[1024];
    private int count = 0;
    private boolean closed = false;

    public final InputStream in = new InputStream() {
        @Override
        public int read() throws IOException {
            byte[] b = new byte[1];
            return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return take(b, off, len);
        }

        @Override
        public int available() {
            synchronized (Pipe.this) {
                return count;
            }
        }

        @Override
        public void close() {
            Pipe.this.close();
        }
    };

    public final OutputStream out = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            put(b, off, len);
        }

        @Override
        public void close() {
            Pipe.this.close();
        }
    };

    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    private synchronized void put(byte[] b, int off, int len) throws IOException {
        if (closed)
            throw new IOException("Link lost");

        // Writes never block: the buffer grows to fit, whereas a real socket's write can wait for
        // room.
        if (count + len > buf.length) {
            byte[] bigger = new byte[Math.max(buf.length * 2, count + len)];
            System.arraycopy(buf, 0, bigger, 0, count);
            buf = bigger;
        }
        System.arraycopy(b, off, buf, count, len);
        count += len;
        notifyAll();
    }

    private synchronized int take(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;

        while (count == 0 && !closed) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted", e);
            }
        }
        if (count == 0)
            throw new IOException("Link lost");

        int n = Math.min(len, count);
        System.arraycopy(buf, 0, b, off, n);
        System.arraycopy(buf, n, buf, 0, count - n);
        count -= n;
        return n;
    }
}
