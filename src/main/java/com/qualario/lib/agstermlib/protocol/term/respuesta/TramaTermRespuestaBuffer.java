/*
 * Collects incoming bytes and splits them into CR LF-terminated lines. Each line goes to the
 * factory, and the listener is notified for every recognised response. The buffer is then trimmed
 * up to the end of the last recognised line. add appends under the object lock and then calls
 * process, which holds the same lock while parsing, notifying and trimming.
 */
package com.qualario.lib.agstermlib.protocol.term.respuesta;

import com.qualario.lib.agstermlib.protocol.RespuestaBuffer;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TramaTermRespuestaBuffer extends RespuestaBuffer {

    /**
     * Holds the bytes not yet consumed. process replaces this object rather than clearing it.
     */
    protected ByteArrayOutputStream buff = new ByteArrayOutputStream();

    private OnTramaTermRespuestaRecibidaListener listener = null;
    /**
     * The factory hands out shared instances. A response passed to the listener has its fields
     * overwritten when a later frame with the same header arrives.
     */
    private TramaTermRespuestaFactory factory = new TramaTermRespuestaFactory();

    public OnTramaTermRespuestaRecibidaListener getListener() {
        return listener;
    }

    public void setListener(OnTramaTermRespuestaRecibidaListener listener) {
        this.listener = listener;
    }

    public interface OnTramaTermRespuestaRecibidaListener {
        void onTramaTermRespuestaRecibida(TramaTermRespuesta respuesta);
    }


    @Override
    public void add(byte[] data) {
        // Null or empty input is ignored without triggering a parse pass.
        if (data == null || data.length == 0) {
            return;
        }

        synchronized (this) {
            buff.write(data, 0, data.length);
            LogHelper.d("add data=" + Trama.array2Hex(data) + " buff=" + Trama.array2Hex(buff.toByteArray()));
        }

        process();
    }

    protected void process() {
        synchronized (this) {
            LogHelper.d("process buff(" + buff.size() + ") = " + Trama.array2Hex(buff.toByteArray()));
            // Only a recognised line moves the cut point. Unrecognised lines before it are dropped
            // along with it, while any after it stay at the head of the buffer. For example, with
            // "AS:..\r\nXX\r\nVF", the buffer keeps "XX\r\nVF", and "XX" is tried again on the
            // next add.
            Segment lastSegmentOk = null;
            for (Segment segment : extract()) {
                TramaTermRespuesta r = factory.make(segment.data);
                if (r != null) {
                    lastSegmentOk = segment;
                    if (listener != null) {
                        // The listener runs while the lock is held, so a slow callback delays
                        // concurrent add calls.
                        listener.onTramaTermRespuestaRecibida(r);
                    }
                }
            }

            if (lastSegmentOk != null) {
                ByteArrayOutputStream newBuff = new ByteArrayOutputStream();
                // Copies the bytes from the end of the last recognised line through to the end of
                // the buffer.
                newBuff.write(buff.toByteArray(), lastSegmentOk.index, buff.size() - lastSegmentOk.index);
                try {
                    buff.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                buff = newBuff;
            }

        }
    }

    // segmentos delimitados por los bytes 4 y 5
    private List<Segment> extract45() {
        byte[] buf = buff.toByteArray();
        List<Segment> segments = new ArrayList<>();
        for (int i = 0; i < buf.length - 2; i++) {
            if (buf[i] == 4) {
                int index0 = i;
                for (int j = i + 1; j < buf.length; j++) {
                    if (buf[j] == 5) {
                        int index1 = j;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        baos.write(buf, index0, index1 - index0 + 1);
                        try {
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        segments.add(new Segment(baos.toByteArray(), index0));
                        i = index1 + 1;
                        break;
                    }
                }
            }
        }
        return segments;
    }

    // segmentos terminados en CR LF; el index de cada segmento apunta justo detras del CR LF
    private List<Segment> extract() {
        byte[] buf;
        // The lock is re-entrant, so taking it again inside process's synchronized block does not
        // block.
        synchronized (this) {
            buf = buff.toByteArray();
        }
        List<Segment> segments = new ArrayList<>();
        int lastIndex = 0;
        // The loop stops one byte early so buf[i + 1] stays in range. Each segment excludes the CR
        // LF, and its index points just past it. For example, "AB\r\nC" gives segment "AB" with
        // index 4, and the trailing "C" is not returned until its own CR LF arrives.
        for (int i = 0; i < buf.length - 1; i++) {
            if (buf[i] == 0x0d && buf[i + 1] == 0x0a) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    baos.write(buf, lastIndex, i - lastIndex);
                    baos.close();
                    lastIndex = i + 2;
                    segments.add(new Segment(baos.toByteArray(), lastIndex));
                } catch (Exception e) {
                    LogHelper.e(e.getMessage(), e);
                }
            }
        }
        return segments;
    }

    /**
     * Pairs a line's bytes with the buffer offset just after its terminator. process uses that
     * offset as the cut point.
     */
    private class Segment {
        private byte[] data;
        private int index;

        public Segment(byte[] data, int index) {
            this.data = data;
            this.index = index;
        }
    }

}
