// Stand-in for MPAndroidChart's ColorTemplate (library not available here): only the members this app calls.
package com.github.mikephil.charting.utils;

/** Ready-made colour lists for data sets. */
public class ColorTemplate {

    /** Pastel green, yellow, orange, blue and pink. */
    public static final int[] VORDIPLOM_COLORS = {
            0xffc0ff8c, 0xfffff78c, 0xffffd08c, 0xff8ceaff, 0xffff8c9d
    };
}
