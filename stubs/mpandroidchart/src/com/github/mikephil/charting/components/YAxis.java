// Stand-in for MPAndroidChart, written for this project; not the real library.
package com.github.mikephil.charting.components;

/**
 * An axis of the entries' y values, starting at the data's minimum unless told otherwise.
 */
public class YAxis extends AxisBase {
    private Float minimum;

    /** Fixes the lowest value of the axis instead of taking it from the data. */
    public void setAxisMinimum(float minimum) {
        this.minimum = minimum;
    }

    /** The fixed minimum if one was set, otherwise dataMinimum. */
    public float getAxisMinimum(float dataMinimum) {
        return minimum != null ? minimum : dataMinimum;
    }
}
