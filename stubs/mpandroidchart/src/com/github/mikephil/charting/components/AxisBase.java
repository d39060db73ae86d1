// Stand-in for MPAndroidChart, written for this project; not the real library.
package com.github.mikephil.charting.components;

/**
 * What is common to the axes: whether they are shown and whether their labels are drawn.
 */
public abstract class AxisBase {
    private boolean enabled = true;
    private boolean drawLabels = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    /** True when the axis is enabled and its labels are on. */
    public boolean isDrawLabelsEnabled() {
        return enabled && drawLabels;
    }
}
