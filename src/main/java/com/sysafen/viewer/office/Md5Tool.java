/*
 * Hashes a string's bytes with MD5 and renders the 16-byte digest as 32 lower-case hex characters.
 */
package com.sysafen.viewer.office;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string, in lower-case hex.
 */
public class Md5Tool {

    public static String hashKey(String key) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes())) {
                // For a byte, %02x formats the value as unsigned and pads it to two digits, so -1
                // becomes "ff" and 10 becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
