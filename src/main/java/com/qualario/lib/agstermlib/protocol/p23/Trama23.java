/*
 * Builds and parses frames of the form 0x02, escaped body, 0x03, where a built body is 0x00, the
 * command bytes and a CRC-16 of both. get turns a signature from the tramas table, optionally
 * followed by a MAC, into an instance, and getBytes adds the CRC, the escaping and the delimiters.
 * parse cuts a received buffer at its first 0x03, and the constructor unescapes it, classifies the
 * reply by searching for known signatures and extracts the MAC, link state or alias. The
 * registration signature is shared static state that a setTramaRegistro call must fill before
 * get(TRAMA_REGISTRO) yields a command.
 */
package com.qualario.lib.agstermlib.protocol.p23;

import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.io.ByteArrayOutputStream;

@SuppressWarnings({"MagicNumber", "OctalInteger", "FieldCanBeLocal"})
public class Trama23 extends Trama {
    // Type codes are also indexes into tramas, so their order must match that array.
    public static final byte TRAMA_BUSQUEDA = 0;
    public static final byte TRAMA_CONSULTA = 1;
    public static final byte TRAMA_BORRADO = 2;
    public static final byte TRAMA_INICIO_BUSQUEDA_GPS = 3;
    public static final byte TRAMA_BUSQUEDA_GPS = 4;
    public static final byte TRAMA_FIN_BUSQUEDA_GPS = 5;
    public static final byte TRAMA_ASIGNACION_GPS = 6;
    public static final byte TRAMA_REGISTRO = 7;
    private static final byte inicioTrama = 0x02;
    private static final byte finTrama = 0x03;
    private static int[] tramaRegistro = {};
    private static final int[] tramaBusqueda = {31, 004};
    private static final int[] tramaConsulta = {31, 005, 002};
    private static final int[] tramaBorrado = {31, 005, 000};
    private static final int[] tramaInicioBusqGPS = {0340, 004, 001};
    private static final int[] tramaInicioBusqGPSError = {0340, 004, 003};
    private static final int[] tramaBusquedaGPS = {0340, 004, 002};
    private static final int[] tramaFinBusqGPS = {0340, 004, 004};
    private static final int[] tramaAsignacionGPS = {31, 005, 001};
    private static final int[] tramaRespuestaConsulta = {0340, 005, 002};
    private static final int[] tramaRespuestaBorrado = {0340, 005, 000};
    private static final int[] tramaRespuestaAsignacionGPS = {0340, 005, 001};
    // Holds the array references taken at class load, so replacing tramaRegistro alone would not
    // change the registration slot.
    private static final int[][] tramas = {
            tramaBusqueda,
            tramaConsulta,
            tramaBorrado,
            tramaInicioBusqGPS,
            tramaBusquedaGPS,
            tramaFinBusqGPS,
            tramaAsignacionGPS,
            tramaRegistro};
    private byte[] data = null;
    private byte tipo = -1;
    private String mac = "";
    private boolean enlaceConectado = false;
    private String alias = "";

    @SuppressWarnings("unused")
    public Trama23() {
    }

    // Signatures are tested in a fixed order and the first hit wins. Only positions above 0 count;
    // a frame from parse has its 0x02 at index 0, so its signatures sit later. The error variant
    // of the GPS search start is typed TRAMA_FIN_BUSQUEDA_GPS, and an assignment reply is typed
    // TRAMA_CONSULTA.
    public Trama23(byte[] _data) {
        data = decodificar(_data);
        int p = arrayFind(data, tramaRespuestaConsulta);
        if (p > 0) {
            tipo = TRAMA_CONSULTA;
            parseMacEnlace(tramaRespuestaConsulta.length + p);
        } else if (arrayFind(data, tramaRespuestaBorrado) > 0) {
            tipo = TRAMA_BORRADO;
        } else if (arrayFind(data, tramaInicioBusqGPS) > 0) {
            tipo = TRAMA_INICIO_BUSQUEDA_GPS;
        } else if (arrayFind(data, tramaInicioBusqGPSError) > 0) {
            tipo = TRAMA_FIN_BUSQUEDA_GPS;
        } else if (arrayFind(data, tramaFinBusqGPS) > 0) {
            tipo = TRAMA_FIN_BUSQUEDA_GPS;
        } else if ((p = arrayFind(data, tramaBusquedaGPS)) > 0) {
            tipo = TRAMA_BUSQUEDA_GPS;
            enlaceConectado = false;
            parseMacAlias(tramaBusquedaGPS.length + p);
        } else if ((p = arrayFind(data, tramaRespuestaAsignacionGPS)) > 0) {
            tipo = TRAMA_CONSULTA;
            parseMacEnlace(tramaRespuestaConsulta.length + p);
        }
    }

    public byte[] getData() {
        return this.data;
    }

    // Builds the signature 22, 004, then one byte per hex pair of key, in twelve slots; e.g.
    // "0A1B" gives 22, 4, 10, 27 and eight zeros. An odd length, non-hex text or more than 20
    // digits throws, is logged and keeps the old signature.
    @SuppressWarnings("unused")
    public static void setTramaRegistro(String key) {
        LogHelper.d("setTramaRegistro " + key);
        int[] k = new int[12];
        int i = 0;
        int j = 0;
        k[j++] = 22;
        k[j++] = 004;
        try {
            while (i < key.length()) {
                k[j++] = Integer.parseInt(key.substring(i, i + 2), 16);
                i += 2;
            }
            tramaRegistro = k;
            tramas[TRAMA_REGISTRO] = k;
        } catch (Exception e) {
            LogHelper.e(e.getMessage(), e);
        }
    }

    // Works like setTramaRegistro but stores one character code per slot, up to ten; e.g. "AB"
    // gives 22, 4, 65, 66 and eight zeros.
    public static void setTramaRegistroASCII(String key) {
        LogHelper.d("setTramaRegistroASCII " + key);
        int[] k = new int[12];
        int i = 0;
        int j = 0;
        k[j++] = 22;
        k[j++] = 004;
        try {
            while (i < key.length()) {
                k[j++] = key.charAt(i);
                i += 1;
            }
            tramaRegistro = k;
            tramas[TRAMA_REGISTRO] = k;
        } catch (Exception e) {
            LogHelper.e(e.getMessage(), e);
        }
    }

    // The CRC covers the 0x00 prefix and the data before escaping, and is appended high byte
    // first. Escaping then keeps 0x02 and 0x03 out of the body, so only the added delimiters frame
    // it.
    @Override
    public byte[] getBytes() {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        buf.write(0x00);
        buf.write(data, 0, data.length);
        int crc = crc16(buf.toByteArray());
        LogHelper.d("crc = " + crc);
        buf.reset();
        buf.write(0x00);
        buf.write(data, 0, data.length);
        buf.write(new byte[]{(byte) (0x00ff & (crc >> 8)), (byte) (0x00ff & crc)}, 0, 2);
        byte[] pdata = codificar(buf.toByteArray());
        buf.reset();
        buf.write(inicioTrama);
        buf.write(pdata, 0, pdata.length);
        buf.write(finTrama);
        return buf.toByteArray();
    }

    // A type at or past the table size yields an empty instance with null data.
    public static Trama23 get(byte tipoTrama) {
        if (tipoTrama < tramas.length) {
            return new Trama23(int2byte(tramas[tipoTrama]));
        } else {
            return new Trama23();
        }
    }

    // The MAC follows the signature with colons turned into dots, the reverse of the reply
    // parsing.
    public static Trama23 get(byte tipoTrama, String mac) {
        if (tipoTrama < tramas.length) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            buf.write(int2byte(tramas[tipoTrama]), 0, tramas[tipoTrama].length);
            byte[] bmac = mac.replace(":", ".").getBytes();
            buf.write(bmac, 0, bmac.length);
            return new Trama23(buf.toByteArray());
        } else {
            return new Trama23();
        }
    }

    // Keeps the buffer through its first 0x03 and drops the rest; since escaped bodies hold no
    // 0x03, that byte is the end marker. A wrong start byte, a missing end byte or an empty buffer
    // is logged and gives null.
    public static Trama23 parse(byte[] data) {
        try {
            if (data[0] != inicioTrama) {
                throw new Exception("Inicio trama");
            }
            int posFinTrama = arrayFind(data, finTrama);
            if (posFinTrama < 0) {
                throw new Exception("Fin trama");
            }
            byte[] trama = new byte[posFinTrama + 1];
            System.arraycopy(data, 0, trama, 0, trama.length);
            return new Trama23(trama);
        } catch (Exception e) {
            LogHelper.e(e.getMessage(), e);
            return null;
        }
    }

    // 0x00 becomes 0xA7, and 0x02, 0x03, 0x0D, 0x10 and 0xA7 become 0x10 plus 0x82, 0x83, 0x30,
    // 0x90 and 0x80; e.g. 00 02 41 encodes to A7 10 82 41.
    private byte[] codificar(byte[] trama) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int i = 0; i < trama.length; i++) {
            switch (0xff & trama[i]) {
                case 0x00:
                    buf.write(0xA7);
                    break;
                case 0x02:
                    buf.write(0x10);
                    buf.write(0x82);
                    break;
                case 0x03:
                    buf.write(0x10);
                    buf.write(0x83);
                    break;
                case 0x0D:
                    buf.write(0x10);
                    buf.write(0x30);
                    break;
                case 0x10:
                    buf.write(0x10);
                    buf.write(0x90);
                    break;
                case 0xA7:
                    buf.write(0x10);
                    buf.write(0x80);
                    break;
                default:
                    buf.write(trama[i]);
                    break;
            }
        }
        return buf.toByteArray();
    }

    // nivel is 1 just after a 0x10, and the next byte is mapped back and resets it. A lone 0xA7
    // becomes 0x00, an unknown follower is kept without its 0x10, and 0x02 and 0x03 pass through.
    private byte[] decodificar(byte[] trama) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int nivel = 0;
        for (int i = 0; i < trama.length; i++) {
            if (nivel == 0) {
                switch (trama[i]) {
                    case 0x10:
                        nivel = 1;
                        break;
                    case (byte) 0xA7:
                        buf.write(0x00);
                        break;
                    default:
                        buf.write(trama[i]);
                        break;
                }
            } else {
                switch (trama[i]) {
                    case (byte) 0x80:
                        buf.write(0xA7);
                        break;
                    case (byte) 0x82:
                        buf.write(0x02);
                        break;
                    case (byte) 0x83:
                        buf.write(0x03);
                        break;
                    case (byte) 0x90:
                        buf.write(0x10);
                        break;
                    case 0x30:
                        buf.write(0x0D);
                        break;
                    default:
                        buf.write(trama[i]);
                        break;
                }
                nivel = 0;
            }
        }
        return buf.toByteArray();
    }

    // Takes the bytes from dataIndex up to the last three, which in the layout getBytes builds are
    // the CRC and the 0x03. The first of them is the link flag; trim drops characters up to space,
    // so a flag such as 0x00 or 0x01 is left out of the MAC text. A too-short frame gives a
    // negative array size, which is logged, and mac stays empty.
    private void parseMacEnlace(int dataIndex) {
        try {
            mac = "";
            byte[] dataString = new byte[data.length - dataIndex - 3];
            System.arraycopy(data, dataIndex, dataString, 0, dataString.length);
            enlaceConectado = dataString[0] != 0;
            LogHelper.d("enlaceConectado = " + enlaceConectado + " dataString[0] = " + dataString[0]);
            LogHelper.d("dataString = " + array2Hex(dataString));
            mac = new String(dataString).trim().replace(".", ":");
            LogHelper.d("mac = " + mac);
        } catch (Exception e) {
            LogHelper.e(e.getMessage(), e);
        }
    }

    // Uses the same slicing, then splits the text at double quotes into MAC and alias. Without a
    // quote, elem[1] throws after mac is set, so alias keeps its old value.
    private void parseMacAlias(int dataIndex) {
        try {
            mac = "";
            byte[] dataString = new byte[data.length - dataIndex - 3];
            System.arraycopy(data, dataIndex, dataString, 0, dataString.length);
            LogHelper.d("dataString = " + array2Hex(dataString));
            String[] elem = new String(dataString).trim().replace(".", ":").split("\"");
            mac = elem[0];
            alias = elem[1];
            LogHelper.d("mac = " + mac);
            LogHelper.d("alias = " + alias);
        } catch (Exception e) {
            LogHelper.e(e.getMessage(), e);
        }
    }

    // Byte-wise CRC-16 with polynomial 0x1021 and start value 0xFFFF; the 0xFFFF masks drop the
    // bits that int shifts carry above bit 15.
    private int crc16(byte[] buffer) {
        int crc = 0xFFFF;
        for (int j = 0; j < buffer.length; j++) {
            crc = ((crc >> 8) | (crc << 8)) & 0xFFFF;
            crc ^= (buffer[j] & 0xFF);
            crc ^= ((crc & 0xFF) >> 4);
            crc ^= (crc << 12) & 0xFFFF;
            crc ^= ((crc & 0xFF) << 5) & 0xFFFF;
        }
        return (crc & 0xFFFF);
    }

}
