package com.qualario.lib.agstermlib.protocol;

/**
 * Base of every frame (T23, T40, T45 and the text frames of the term protocol). Each variant
 * builds and checks its own bytes; this class only holds the byte helpers they share.
 */
public abstract class Trama {

    /**
     * Wire bytes of the frame.
     */
    public abstract byte[] getBytes();

    /**
     * Hex text of the bytes, separated by spaces, for the logs. A null array gives "null".
     */
    public static String array2Hex(byte[] data) {
        if (data == null)
            return "null";

        StringBuilder sb = new StringBuilder();

        for (byte b : data) {
            // The space goes only between bytes, so there is no leading or trailing space. An
            // empty array gives an empty string.
            if (sb.length() > 0)
                sb.append(' ');
            // Masking with 0xFF prints a negative byte such as (byte) 0xF0 as F0 instead of a
            // sign-extended value. Every byte gives exactly two digits.
            sb.append(String.format("%02X", b & 0xFF));
        }

        return sb.toString();
    }

    /**
     * Index of the first byte b in data, or -1 when it is absent.
     */
    protected static int arrayFind(byte[] data, byte b) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == b)
                return i;
        }

        return -1;
    }

    /**
     * Start of the first occurrence of the pattern in data, comparing unsigned, or -1 when it is
     * absent.
     */
    protected static int arrayFind(byte[] data, int[] pattern) {
        // The bound keeps data[i + j] inside the array. An empty pattern matches at 0.
        for (int i = 0; i + pattern.length <= data.length; i++) {
            int j = 0;

            // Pattern values are expected in 0..255 and are compared against the unsigned byte.
            while (j < pattern.length && (data[i + j] & 0xFF) == pattern[j])
                j++;

            if (j == pattern.length)
                return i;
        }

        return -1;
    }

    /**
     * The values as bytes, element by element.
     */
    protected static byte[] int2byte(int[] values) {
        byte[] data = new byte[values.length];

        // Only the low eight bits are kept. For example, 0x1A5 becomes 0xA5 and -1 becomes 0xFF.
        for (int i = 0; i < values.length; i++)
            data[i] = (byte) values[i];

        return data;
    }
}
