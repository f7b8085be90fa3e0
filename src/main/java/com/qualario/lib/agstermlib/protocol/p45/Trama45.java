/*
 * Wraps a payload in, or unwraps it from, an AES-encrypted frame. The frame is start byte 4, a
 * zero byte, a block count n, n 16-byte ECB blocks, a big-endian CRC-16 and end byte 5. The
 * Trama23 constructor zero-pads that frame's bytes, encrypts them and builds the frame. The stream
 * constructor cuts one complete frame out of a receive buffer and the byte-array constructor takes
 * a frame as given, and both then decrypt it. All instances share one key and one lazily built
 * cipher per direction, so setKey must run before the first frame is built, and it resets both
 * ciphers; getBytes returns the framed ciphertext after encoding but the decrypted payload after
 * decoding.
 */
package com.qualario.lib.agstermlib.protocol.p45;

import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p23.Trama23;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Trama45 extends Trama {

    private final byte inicioTrama = 4;
    private final byte finTrama = 5;
    /**
     * Key bytes held as values 0 to 255 and shared by every instance; setKey fills 16 of them from
     * hex text.
     */
    private static int[] key = new int[]{};
    /**
     * Static ciphers are built on first use from the current key and reused by all frames until
     * setKey sets them back to null.
     */
    private static Cipher cipher = null;
    private static Cipher uncipher = null;
    private SecretKeySpec sks = null;

    /**
     * Holds the framed ciphertext when encoding and the decrypted payload when decoding.
     */
    private byte[] trama = null;

    public Trama45(Trama23 trama23) {
        super();
        createCipher();
        cipherTrama(trama23.getBytes());
    }

    public Trama45(ByteArrayOutputStream osBuf) throws TramaNoEncontradaException {
        byte buf[] = osBuf.toByteArray();
        log("Trama45 osBuf = " + array2Hex(buf));

        // Fewer than three bytes cannot hold the header, so the caller has to keep reading and try
        // again.
        if (buf.length < 3) {
            throw new TramaNoEncontradaException();
        }

        // Comprobamos que existe MARCA_INICIO
        int inicio = arrayFind(buf, inicioTrama);
        // A negative index means no start byte was found; the block count sits two bytes after it
        // and must already be buffered.
        if (inicio < 0 || inicio + 2 >= buf.length) {
            throw new TramaNoEncontradaException();
        }

        // The block count is an unsigned byte, as cipherTrama writes it.
        int numPaq = buf[inicio + 2] & 0xFF;
        // The end byte follows the 3 header bytes, n blocks and 2 CRC bytes: for n = 2, posf = 37
        // and the frame spans 38 bytes from inicio.
        int posf = numPaq * 16 + 3 + 2;

        log("posf = " + posf);

        // A missing or misplaced end byte throws before osBuf is touched, so more data can be
        // appended and the search repeated.
        if (inicio + posf >= buf.length || buf[inicio + posf] != finTrama) {
            throw new TramaNoEncontradaException();
        }


        trama = Arrays.copyOfRange(buf, inicio, inicio + posf + 1);
        // Bytes before the start byte and the frame itself are dropped; anything after the end
        // byte stays in osBuf for the next frame.
        osBuf.reset();
        if (inicio + posf + 1 < buf.length) {
            osBuf.write(buf, inicio + posf + 1, buf.length - (inicio + posf + 1));
        }

        createUncipher();
        uncipherTrama(trama);
    }

    public Trama45(byte[] trama) throws TramaIncorrectaException {
        super();

        // Only the two marker bytes are checked here.
        if (trama[0] != inicioTrama || trama[trama.length - 1] != finTrama) {
            throw new TramaIncorrectaException();
        }

        createUncipher();
        uncipherTrama(trama);
    }

    /**
     * Parses two hex digits per key byte into a 16-entry table, so "0aff" begins 10, 255. An
     * odd-length, non-hex or over-32-digit string throws inside the loop and is only logged, and
     * the previous key and ciphers stay in use.
     */
    public static void setKey(String key) {
        LogHelper.d("setKey");
        int[] k = new int[16];
        try {
            int j = 0;
            for (int i = 0; i < key.length(); ) {
                k[j++] = Integer.parseInt(key.substring(i, i + 2), 16);
                i += 2;
            }
            Trama45.key = k;
            // Dropping the ciphers makes createCipher and createUncipher rebuild them with the new
            // key on next use.
            cipher = null;
            uncipher = null;
        } catch (Exception e) {
            LogHelper.e(e.getMessage(), e);
        }
    }

    @Override
    public byte[] getBytes() {
        return trama;
    }

    private void uncipherTrama(byte[] trama) {
        try {
            log("uncipherTrama trama = " + array2Hex(trama));
            // Skips the start, zero and count bytes and the trailing CRC and end bytes, so a
            // 38-byte frame with n = 2 yields its 32 ciphertext bytes.
            byte[] buf = Arrays.copyOfRange(trama, 3, trama.length - 3);
            // If decryption throws, the exception is only logged and this.trama keeps whatever it
            // held before.
            byte[] ucdata = uncipher.doFinal(buf);

            log("ucdata = " + array2Hex(ucdata));
            log("sdata = " + new String(ucdata));

            this.trama = ucdata;

        } catch (Exception e) {
            log(e.toString());
            e.printStackTrace();
        }
    }

    private void cipherTrama(byte[] trama) {
        try {
            log("cipherData data = " + array2Hex(trama));
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            os.write(trama, 0, trama.length);
            // NoPadding needs whole 16-byte blocks, so zeros are appended: a 20-byte payload
            // becomes 32 bytes and n = 2.
            while (os.size() % 16 != 0) {
                os.write(0);
            }
            byte[] bs = os.toByteArray();
            log("idata = " + array2Hex(bs));
            byte[] cdata = cipher.doFinal(bs);
            int n = cdata.length / 16;
            if (cdata.length % 16 != 0) {
                n++;
            }
            log("cdata = " + array2Hex(cdata));
            log("n = " + n);
            os.reset();
            os.write(0);
            // Only the low 8 bits of n are written, which the stream constructor reads back as an
            // unsigned byte.
            os.write(n);
            os.write(cdata, 0, cdata.length);
            // The CRC covers the zero byte, the count and the ciphertext but not the start byte,
            // so it is computed on this temporary buffer before the real frame is assembled.
            int crc = crc16(os.toByteArray());

            log("crc = " + crc + " " + array2Hex(new byte[]{(byte) (crc >> 8), (byte) (crc)}));

            os.reset();
            os.write(inicioTrama);
            os.write(0);
            os.write(n);
            os.write(cdata, 0, cdata.length);
            // CRC high byte first, then low byte.
            os.write(new byte[]{(byte) (crc >> 8), (byte) crc}, 0, 2);
            os.write(finTrama);

            this.trama = os.toByteArray();

            log("Trama final " + array2Hex(this.trama));

            os.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void log(String log) {
        System.out.println(log);
        LogHelper.d(log);
    }

    /**
     * Builds the encryption cipher only when none exists, so the key in effect at the first
     * encoded frame is kept until setKey clears it.
     */
    private synchronized void createCipher() {
        if (cipher == null) {
            try {
                sks = new SecretKeySpec(int2byte(key), "AES");
                cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, sks);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
        }
    }

    private void createUncipher() {
        if (uncipher == null) {
            try {
                sks = new SecretKeySpec(int2byte(key), "AES");
                uncipher = Cipher.getInstance("AES/ECB/NoPadding");
                uncipher.init(Cipher.DECRYPT_MODE, sks);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Byte-wise CRC-16 with polynomial 0x1021 and start value 0xFFFF. Each step swaps the
     * register's bytes, folds in the next input byte and applies the shifted XORs, masking to 16
     * bits.
     */
    private int crc16(byte[] buffer) {
        int crc = 0xFFFF;
        int j;
        for (j = 0; j < buffer.length; j++) {
            crc = ((crc >>> 8) | (crc << 8)) & 0xffff;
            crc ^= (buffer[j] & 0xff);       // byte to int, trunc sign
            crc ^= ((crc & 0xff) >> 4);
            crc ^= (crc << 12) & 0xffff;
            crc ^= ((crc & 0xFF) << 5) & 0xffff;
        }
        crc &= 0xffff;
        return crc;
    }

    public class TramaNoEncontradaException extends Exception {

    }

    public class TramaIncorrectaException extends Exception {

    }

}
