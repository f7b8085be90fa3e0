package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.RespuestaBuffer;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p40.Trama40;
import com.qualario.lib.agstermlib.protocol.p40.TramaDescartableException;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * Buffer de respuestas de protocolo 40 de MTis y Terminales
 */
public class Trama40RespuestaBuffer extends RespuestaBuffer {

    /**
     * Holds received bytes not yet consumed by a complete frame. It is replaced, not cleared,
     * after each extraction.
     */
    private ByteArrayOutputStream buff = new ByteArrayOutputStream();
    private Trama40RespuestaFactory factory = new Trama40RespuestaFactory();
    private OnTrama40RespuestaRecibidaListener listener = null;

    /**
     * Obtiene el listener al que se informará.
     * @return el listener al que se informará.
     */
    public OnTrama40RespuestaRecibidaListener getListener() {
        return listener;
    }

    /**
     * Establece el listener al que se informará.
     * @param listener el listener al que se informará.
     */
    public void setListener(OnTrama40RespuestaRecibidaListener listener) {
        this.listener = listener;
    }

    /**
     * Añade datos al buffer
     * @param data datos a añadir.
     */
    @Override
    public void add(byte data[]) {
        // Writing, scanning and swapping the buffer all happen under one lock, and listeners are
        // called while that lock is held.
        synchronized (this) {

            if (data != null && data.length != 0) {

                buff.write(data, 0, data.length);
                LogHelper.d("add data=" + Trama.array2Hex(data) + " buff=" + Trama.array2Hex(buff.toByteArray()));
                process();
            }
        }
    }

    /**
     * Extrae y procesa los segmentos con respuestas del buffer.
     */
    private void process() {

        List<Segment> segments = extract();

        for (Segment segment: segments) {

            try {

                // A null result means no known response matched, and the frame is dropped without
                // notice.
                Trama40Respuesta trama40Respuesta = factory.make(segment.data);

                if (trama40Respuesta != null && listener != null) {

                    listener.onTrama40RespuestaRecibida(trama40Respuesta);
                }

            } catch (TramaDescartableException e) { // Si se puede descartar, pues sin problemas.

            } catch (TramaNoValidaException e) {

                if (listener != null)
                    listener.onTrama40TramaNoValida();

                LogHelper.e(e.getMessage(), e);
                e.printStackTrace();
            }
        }

        // Everything up to the end of the last valid frame is discarded, including stray bytes
        // before or between frames. The tail is kept for the next add. When no frame is found,
        // nothing is removed and the bytes wait for more data.
        if (!segments.isEmpty()) {

            // Removemos el buffer
            Segment segment = segments.get(segments.size() - 1);

            ByteArrayOutputStream newbuff = new ByteArrayOutputStream();

            int lastindex = segment.index + segment.data.length;
            LogHelper.d("segmentToRemove.index = " + segment.index);
            LogHelper.d("segmentToRemove.data.length = " + segment.data.length);
            LogHelper.d("lastIndex = " + lastindex);

            newbuff.write(buff.toByteArray(), lastindex, buff.size() - lastindex);

            try {
                buff.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            buff = newbuff;
        }
    }

    /**
     * Extrae los segmentos con respuestas del buffer.
     */
    private List<Segment> extract() {

        List<Segment> validsegments;

        byte[] buf = buff.toByteArray();
        List<Segment> segments = new LinkedList<>();

        for (int i = 0; i < buf.length; i++) {

            LogHelper.d("i = " + i);

            // A frame is '@', then a 2-byte big-endian length, then that many bytes ending in a
            // 2-byte CRC, so it spans length + 3 bytes.
            if (buf[i] == '@' && buf.length > i + 2) {

                int length = buf[i + 1];
                length = ((length << 8) & 0xFF00);
                length = length | (buf[i + 2] & 0x00FF);

                LogHelper.d("length = " + length);

                // Only a frame that is fully present in the buffer is taken.
                if (buf.length >= i + 3 + length) {

                    try {

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        baos.write(buf, i, length + 3);
                        baos.close();
                        Segment segment = new Segment(baos.toByteArray(), i);
                        // Un inicio con CRC no valido se salta solo: detrás puede empezar una trama.
                        if (crcValid(segment.data)) {
                            segments.add(segment);

                            // Jump past the frame; the loop's own increment supplies the last
                            // step.
                            i = i + length + 3 - 1;
                        }

                    } catch (Exception e) {

                        LogHelper.e(e.getMessage(), e);
                        // Stops scanning, but frames already found are still returned.
                        break;
                    }

                } // Se necesitan más bytes, o es un inicio falso: se sigue buscando
            }
        }

        LogHelper.d("segments " + segments.size());

        // Removemos los segmentos con CRC no valido.
        validsegments = new LinkedList<>();

        for (Segment segment: segments) {

            if (crcValid(segment.data)) {

                validsegments.add(segment);
            }
        }

        LogHelper.d("valid segments " + validsegments.size());

        return validsegments;
    }

    /**
     * Comprueba si el crc de un segmento es valido.
     * @param data datos del segmento al que se le chequea el crc.
     * @return verdadero si tiene el crc valido.
     */
    private boolean crcValid(byte[] data) {

        boolean ok = false;

        try {

            Trama40 trama40 = new Trama40(data);

            short crc = trama40.getCrc();

            // Calculamos con el trozo de datos sin cabecera ni CRC
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The CRC covers the bytes after the 3-byte header, up to but not including the last
            // two.
            baos.write(data, 3, data.length - 3 - 2);

            byte[] buf = baos.toByteArray();
            baos.close();

            // Comprobar CRC
            short calcCrc = trama40.crc16(buf, buf.length);

            if (crc == calcCrc) {

                ok = true;
            }

        } catch (Exception e) {

            LogHelper.e(e.getMessage(), e);
        }

        return ok;
    }

    public interface OnTrama40RespuestaRecibidaListener {

        void onTrama40RespuestaRecibida(Trama40Respuesta trama40Respuesta);

        void onTrama40TramaNoValida();
    }

    /**
     * A copy of one frame plus its start offset in the buffer, used to know how much of the buffer
     * to drop.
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
