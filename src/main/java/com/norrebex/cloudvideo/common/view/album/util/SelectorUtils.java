/*
 * Builds a ColorStateList with one color for the checked state and another for every other state.
 */
package com.norrebex.cloudvideo.common.view.album.util;

import android.content.res.ColorStateList;

public class SelectorUtils {

    public static ColorStateList createColorStateList(int normal, int checked) {
        int[] colors = new int[] {checked, normal};
        int[][] states = new int[2][];
        states[0] = new int[] {android.R.attr.state_checked};
        // The empty state set matches any state. The first matching entry wins, so it must stay
        // after the checked entry.
        states[1] = new int[] {};
        return new ColorStateList(states, colors);
    }
 
}
