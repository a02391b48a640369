/*
 * Small byte helpers for hex formatting and parsing, bounded array copying and unsigned byte
 * conversion.
 */
package com.belnovel.common;

public class ByteUtil {

    public static String bytesToHexString(byte[] bytes) {

        StringBuilder stringBuilder = new StringBuilder();

        for (byte b : bytes) {
            stringBuilder.append(String.format("%02X ", b)); // Two-digit uppercase hex, space separated
        }

        return stringBuilder.toString();
    }

    /**
     * Formats bytes[start] through bytes[start + end] inclusive, so end is an offset from start:
     * start 2 with end 3 gives indices 2 to 5, four bytes.
     */
    protected static String bytesToHexString(byte[] bytes, int start, int end) {

        // Check we don't go past end of array
        if (start + end >= bytes.length) return null;

        StringBuilder stringBuilder = new StringBuilder();

        for (int i = start; i <= start + end; i++) {
            stringBuilder.append(String.format("%02X ", bytes[i]));
        }

        return stringBuilder.toString();
    }

    public static byte[] setByteArray(byte[] target, byte[] source) {
        // Copies only the overlapping prefix, so a longer source is cut off and a longer target
        // keeps its tail.
        for (int i = 0; i < Math.min(target.length, source.length); i++)
            target[i] = source[i];

        return target;
    }

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    public static int byteToInt(byte value){
        // Masking with 0xFF turns byte -1 into 255 instead of leaving it negative.
        return value & 0xFF;
    }

}
