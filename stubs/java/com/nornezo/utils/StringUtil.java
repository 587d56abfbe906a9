// Stand-in for the vendor video-on-demand SDK: its string helper.
package com.nornezo.utils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
