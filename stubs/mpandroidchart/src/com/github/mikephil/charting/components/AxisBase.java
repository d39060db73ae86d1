// Stand-in for MPAndroidChart, written for this project; not the real library.
package com.github.mikephil.charting.components;

/**
 * What is common to the axes. An axis draws its labels only while it is enabled and its labels
 * are on; this stand-in draws no axis lines.
 */
public abstract class AxisBase {
    private boolean enabled = true;
    private boolean drawLabels = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    /** True when the axis is enabled and its labels are on. */
    public boolean isDrawLabelsEnabled() {
        return enabled && drawLabels;
    }
}
