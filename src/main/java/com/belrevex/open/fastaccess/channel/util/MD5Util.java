/*
 * Hashes text with MD5 and returns the digest as hex.
 */
package com.belrevex.open.fastaccess.channel.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /**
     * The MD5 of the text's UTF-8 bytes, as lower-case hex.
     */
    public static String toMD5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Each byte gives two lower-case hex digits, so the result is always 32 characters
                // long. %02x keeps leading zeros: byte 0x0a gives "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
