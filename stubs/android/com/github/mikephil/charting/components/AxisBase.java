// Stand-in for MPAndroidChart's AxisBase (library not available here): only the members this app calls.
package com.github.mikephil.charting.components;

/** An axis of a chart. */
public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
