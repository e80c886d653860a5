// Stand-in for MPAndroidChart's BarEntry (library not available here): only the members this app calls.
package com.github.mikephil.charting.data;

/** One bar: its value and its x index. */
public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
