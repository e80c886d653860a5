// Stand-in for MPAndroidChart's BarDataSet (library not available here): only the members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/** A labelled series of bars. The default colour is the library's light blue. */
public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {0xff8cebff};
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.entries = yVals != null ? new ArrayList<BarEntry>(yVals) : new ArrayList<BarEntry>();
        this.label = label;
    }

    public void setColors(int... colors) {
        if (colors == null || colors.length == 0) {
            throw new IllegalArgumentException("at least one colour is needed");
        }
        this.colors = colors.clone();
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    @Override
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
