// Stand-in for MPAndroidChart's Legend (library not available here): only the members this app calls.
package com.github.mikephil.charting.components;

/** The chart's legend; it can be switched off. */
public class Legend extends ComponentBase {
}
