/*
 * Produces a lowercase hex SHA-1 digest of a string by encoding it as ISO-8859-1 and formatting
 * the digest bytes through convertToHex.
 */
package com.belveno.dev.mentallyapp.utils;

import java.security.MessageDigest;

public class Security {
    public static final String SOLT = "YOUR_SALT_HERE";

    /**
     * On any failure the exception is printed and the input comes back unchanged, so the caller
     * receives the raw text instead of 40 hex characters.
     */
    public static String getSHA1(String data) {
        String result = data;

        try
        {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 gives one byte per char, so data.length() covers the whole array;
            // characters outside that charset are replaced before hashing.
            md.update(data.getBytes("iso-8859-1"), 0, data.length());
            byte[] sha1hash = md.digest();
            result = convertToHex(sha1hash);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // Lowercase hex, high nibble first
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aData : data) {
            int halfbyte = (aData >>> 4) & 0x0F;
            int twoHalves = 0;
            // The loop body runs exactly twice per byte, first for the high nibble and then for
            // the low one, giving two characters per byte.
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = aData & 0x0F;
            } while (twoHalves++ < 1);
        }
        return buf.toString();
    }
}
