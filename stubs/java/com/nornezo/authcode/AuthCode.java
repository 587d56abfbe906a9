// Stand-in for the vendor video-on-demand SDK: its string cipher. It decodes nothing.
package com.nornezo.authcode;

public class AuthCode {

    /**
     * Returns src unchanged, whatever the key and operation.
     */
    public static String authCode(String src, String key, String operation) {
        return src;
    }
}
