/*
 * Hashes the given bytes with SHA-1 and writes each of the 20 digest bytes as two lower-case hex
 * digits, giving a 40-character string.
 */
package com.velvilor.vctaa.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-1 digests as lower-case hex, used to sign login requests. */
public class Sha1Utils {

    public String getDigestOfString(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
