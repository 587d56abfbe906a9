// Stand-in for the vendor video-on-demand SDK: MD5 as lowercase hex.
package com.nornezo.authcode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes src's default-charset bytes with MD5 as 32 lowercase hex digits.
 */
public class MD5 {

    public static String getMD5(String src) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
