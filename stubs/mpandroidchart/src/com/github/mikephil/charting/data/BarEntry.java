// Stand-in for MPAndroidChart, written for this project; not the real library.
package com.github.mikephil.charting.data;

/**
 * One bar: x places the bar among the others, y is its value.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }

    /**
     * @param data an object the caller attaches to the bar; this stand-in neither keeps nor
     *             draws it
     */
    public BarEntry(float x, float y, Object data) {
        super(x, y);
    }
}
