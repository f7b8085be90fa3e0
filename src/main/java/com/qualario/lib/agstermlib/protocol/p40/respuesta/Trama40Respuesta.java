/*
 * Base for protocol-40 responses. It reads header bytes 13 and 14 into sequence and command, and
 * gives subclasses helpers that turn payload bytes into values. getDatos is the payload pipeline:
 * it copies a slice of raw, decrypts it with AES, cuts it to longitudDatos and then undoes the
 * byte reordering chosen by the payload's first byte. The date helpers format each byte as two
 * decimal digits and parse the resulting string with a fixed pattern, returning the epoch on
 * failure, and the number helpers read big-endian integers. Each subclass supplies fromRaw so that
 * a default-constructed prototype can build a parsed instance.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.protocol.p40.Trama40;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Clase Padre para las respuestas del protocolo AGSTerm40.
 */
public abstract class Trama40Respuesta extends Trama40 {

    /**
     * The formatters are per-instance fields, so responses never share parser state.
     */
    private final SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyMMddHHmmss");
    private final SimpleDateFormat dateshorttimeFormat = new SimpleDateFormat("yyMMddHHmm");
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    /**
     * Pads each byte to two digits (for example, 5 becomes "05") so that each byte fills one
     * pattern field.
     */
    private final DecimalFormat decimalForat = new DecimalFormat("00");
    private byte respuestaSecuencia = 0;
    protected byte respuestaComando = 0;
    /**
     * Number of decrypted bytes that getDatos keeps; subclasses set it before the call, and at 0
     * the result is empty.
     */
    protected int longitudDatos = 0;

    /**
     * Constructor por defecto.
     */
    public Trama40Respuesta() {
    }

    public Trama40Respuesta(byte[] raw) throws TramaNoValidaException {

        super(raw);
        // Subclasses that keep their payload length in these same two bytes, such as the
        // current-state response, reread them as a length.
        respuestaSecuencia = raw[13];
        respuestaComando = raw[14];
    }

    /**
     * Obtiene la secuencia de recepción.
     * @return la secuencia de recepción.
     */
    public byte getRespuestaSecuencia() {
        return respuestaSecuencia;
    }

    /**
     * Obtiene el comando de recepción.
     * @return el comando de recepción.
     */
    public byte getRespuestaComando() {
        return respuestaComando;
    }

    /**
     * The stream throws IndexOutOfBoundsException when index and length fall outside raw, or when
     * the decrypted array is shorter than longitudDatos, for instance after decrypt returns an
     * empty array.
     */
    protected byte[] getDatos(int index, int length) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(raw, index, length);
        byte[] datos = baos.toByteArray();
        baos.close();

        LogHelper.d("datos = " + array2Hex(datos));

        // Desencriptado
        byte[] ddatos = decrypt(datos);
        LogHelper.d("datos desencriptados = " + array2Hex(ddatos));

        // Acortamos los datos
        baos = new ByteArrayOutputStream();
        // Decryption works on whole blocks, so the padded tail past longitudDatos is dropped here,
        // before reordering.
        baos.write(ddatos, 0, longitudDatos);
        ddatos = baos.toByteArray();
        baos.close();
        
        byte[] odatos = unshuffle(ddatos);
        LogHelper.d("datos ordenados = " + array2Hex(odatos));

        return odatos;
    }

    /**
     * Reads exactly six bytes at index as yyMMddHHmmss; any exception during parsing leaves the
     * epoch date.
     */
    protected Date getFechaHora(byte[] datos, int index) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(datos, index, 6);
        byte[] buf = baos.toByteArray();

        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringBuffer sb = new StringBuffer();

        for (byte b: buf) {

            // A byte above 99 or below 0 produces extra digits or a minus sign, which shifts the
            // later fields or makes the parse fail.
            sb.append(decimalForat.format(b));
        }

        Date fecha = new Date(0);

        try {
            fecha = datetimeFormat.parse(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fecha;
    }

    /**
     * Uses every byte of the array with yyMMddHHmm, so the pattern expects five bytes; on
     * ParseException it returns the epoch.
     */
    protected Date getFechaHora(byte[] datos) {

        StringBuffer sb = new StringBuffer();

        for (byte b: datos) {

            sb.append(decimalForat.format(b));
        }

        Date fecha = new Date(0);

        try {
            fecha = dateshorttimeFormat.parse(sb.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return fecha;
    }

    /**
     * Same as the previous method but with seconds, so it expects six bytes.
     */
    protected Date getFechaHoraS(byte[] datos) {

        StringBuffer sb = new StringBuffer();

        for (byte b: datos) {

            sb.append(decimalForat.format(b));
        }

        Date fecha = new Date(0);

        try {
            fecha = datetimeFormat.parse(sb.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return fecha;
    }

    /**
     * Reads three bytes at index as yyMMdd, giving midnight in the default time zone.
     */
    protected Date getFecha(byte[] datos, int index) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(datos, index, 3);
        byte[] buf = baos.toByteArray();

        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringBuffer sb = new StringBuffer();

        for (byte b: buf) {

            sb.append(decimalForat.format(b));
        }

        Date fecha = new Date(0);

        try {
            fecha = dateFormat.parse(sb.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return fecha;
    }

    /**
     * Copies six bytes at index and parses their digits with the HHmmss pattern; on ParseException
     * it returns the epoch.
     */
    protected Date getHora(byte[] datos, int index) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(datos, index, 6);
        byte[] buf = baos.toByteArray();

        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringBuffer sb = new StringBuffer();

        for (byte b: buf) {

            sb.append(decimalForat.format(b));
        }

        Date fecha = new Date(0);

        try {
            fecha = timeFormat.parse(sb.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return fecha;
    }

    /**
     * Decodes len bytes starting at index as UTF-8; a slice out of range throws
     * IndexOutOfBoundsException from the stream.
     */
    protected String getString(byte[] buff, int index, int len) {

        String string = "";

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(buff, index, len);

        try {

            string = new String(baos.toByteArray(), "UTF8");

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return string;
    }

    /**
     * Each byte is masked to 0..255, so 0xFF prints as 255 rather than -1.
     */
    protected String getIp(byte[] buff, int index) {

        String[] ip = new String[4];

        ip[0] = "" + (buff[index++] & 0x000000FF);
        ip[1] = "" + (buff[index++] & 0x000000FF);
        ip[2] = "" + (buff[index++] & 0x000000FF);
        ip[3] = "" + (buff[index++] & 0x000000FF);

        return String.join(".", ip);
    }

    /**
     * Big-endian unsigned 24-bit value; 0x01 0x02 0x03 gives 66051.
     */
    protected int getInt3(byte[] buff, int index) {

        int value = ((buff[index++] << 16) & 0x00FF0000);
        value |= ((buff[index++] << 8) & 0x0000FF00);
        value |= ((buff[index++]) & 0x000000FF);

        return 0x00FFFFFF & value;
    }

    /**
     * Big-endian 32-bit value; a first byte with its top bit set gives a negative int.
     */
    protected int getInt4(byte[] buff, int index) {

        int value = ((buff[index++] << 24) & 0xFF000000);
        value |= ((buff[index++] << 16) & 0x00FF0000);
        value |= ((buff[index++] << 8) & 0x0000FF00);
        value |= ((buff[index++]) & 0x000000FF);

        return 0xFFFFFFFF & value;
    }

    /**
     * Big-endian signed 16-bit value: 0xFF 0x9C gives -100.
     */
    protected short getShort(byte[] buff, int index) {

        short value = 0;
        value = ((short) ((buff[index++] << 8) & 0x0000FF00));
        value = ((short) (((short) (buff[index++] & 0x000000FF)) | value));
        value = ((short) (value & 0x0000FFFF));

        return value;
    }

    /**
     * Undoes the reordering of a decrypted payload. Byte 0 is the selector and is kept unchanged,
     * and null, empty or failing input yields an empty array.
     */
    private byte[] unshuffle(byte[] data) {

        byte[] result;

        if (data == null || data.length == 0) {

            result = new byte[0];

        } else {

            try {

                result = new byte[data.length];

                // El primer byte determina el tipo de reordenación
                int value = (data[0] & 0x000000FF) % 3;

                LogHelper.d("datos sec(b) = " + data[0] + " sec(i) = " + (data[0] & 0x000000FF) + " value = " + value);

                switch (value) {

                    // Reverses bytes 1..n-1 into positions n-1..1, inverting the bits of bytes
                    // taken from even source indices; for n = 4 this gives result[3] = data[1],
                    // result[2] = ~data[2] and result[1] = data[3].
                    case 0x01: {

                        for (int i = 1; i < data.length; i++) {

                            if (i % 2 != 0) {

                                result[data.length - i] = data[i];
                            } else {

                                result[data.length - i] = (byte) ((byte) (~data[i]) & 0xFF);
                            }
                        }

                        break;
                    }
                    // Keeps every byte in place and inverts those at odd indices. With even length
                    // the last index is odd and is handled before the loop, which covers the pairs
                    // (1,2), (3,4) and so on.
                    case 0x02: {

                        if (data.length % 2 == 0) {

                            value = data.length / 2;

                            result[result.length - 1] = (byte) ~data[data.length - 1];
                        } else {

                            value = data.length / 2 + 1;
                        }

                        for (int i = 1; i < value; i++) {

                            result[i * 2 - 1] = (byte) (~data[i * 2 - 1]);
                            result[i * 2] = data[i * 2];
                        }

                        break;
                    }
                    // Selector 0 swaps each pair (2i-1, 2i) and inverts the byte that moves down.
                    // For n = 5 this gives result[1] = ~data[2], result[2] = data[1], result[3] =
                    // ~data[4] and result[4] = data[3]; with even length the unpaired last byte is
                    // copied as is.
                    default: {

                        if (data.length % 2 == 0) {

                            value = data.length / 2;

                            result[result.length - 1] = data[data.length - 1];
                        } else {

                            value = data.length / 2 + 1;
                        }

                        for (int i = 1; i < value; i++) {

                            result[i * 2 - 1] = (byte) (~data[i * 2]);
                            result[i * 2] = data[i * 2 - 1];
                        }

                        break;
                    }
                }

                // Set after the switch so that every branch keeps the selector byte in its output.
                result[0] = data[0];

            } catch (Exception e) {

                LogHelper.e(e.getMessage(), e);
                result = new byte[0];
            }
        }

        return result;
    }

    /**
     * Zero-pads the input to a multiple of 8 bytes and decrypts it with AES in ECB mode without
     * padding, so the output has the padded length; any exception is logged and yields an empty
     * array.
     */
    private byte[] decrypt(byte[] data) {

        byte[] bs;

        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(data, 0, data.length);

            while ((baos.size() % 8) != 0)
                baos.write(0);

            byte[] bs1 = baos.toByteArray();
            baos.close();

            LogHelper.d("data.length = " + bs1.length);

            byte[] key = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

            SecretKeySpec sks = new SecretKeySpec(key, "AES");
            Cipher uncipher = Cipher.getInstance("AES/ECB/NoPadding");
            uncipher.init(Cipher.DECRYPT_MODE, sks);
            bs = uncipher.doFinal(bs1);

        } catch (Exception e) {

            LogHelper.e(e.getMessage(), e);
            bs = new byte[0];
        }

        return bs;
    }

    /**
     * Lets a prototype built with the default constructor create a fully parsed instance of its
     * own type from raw frame bytes.
     */
    public abstract Trama40Respuesta fromRaw(byte[] raw) throws TramaNoValidaException;
}
