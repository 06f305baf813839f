package com.garvivan.nfc.util;

/**
 * Byte helpers for card responses: status words, hex text and BCD dates.
 */
public class ByteUtils {

    /**
     * Big-endian unsigned 16-bit value at offset, e.g. the status word 90 00 gives 0x9000.
     */
    public static int toUint16(byte[] bytes, int offset) {
        // High byte first; masking with 0xFF keeps bytes of 0x80 and above from turning negative.
        // Needs offset + 1 inside the array.
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking gives 0 to 255, so every byte becomes exactly two uppercase digits, e.g. -1
            // gives FF.
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Four BCD bytes yyyymmdd as yyyy-MM-dd, e.g. 20 14 01 02 gives 2014-01-02.
     */
    public static String formatDate(byte[] bytes) {
        String hex = toHexString(bytes);
        // Needs at least four bytes or substring throws; bytes after the fourth are ignored.
        return hex.substring(0, 4) + "-" + hex.substring(4, 6) + "-" + hex.substring(6, 8);
    }

    public static int bcdToInt(byte b) {
        // High nibble is tens, low nibble units, e.g. 0x14 gives 14. Nibbles above 9 are not
        // rejected.
        return ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
    }
}
