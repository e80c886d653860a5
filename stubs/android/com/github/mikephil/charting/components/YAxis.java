// Stand-in for MPAndroidChart's YAxis (library not available here): only the members this app calls.
package com.github.mikephil.charting.components;

/** The value axis of a chart. */
public class YAxis extends AxisBase {
}
