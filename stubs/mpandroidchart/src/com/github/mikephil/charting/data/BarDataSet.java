// Stand-in for MPAndroidChart, written for this project; not the real library.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Entries drawn as bars, each in its own colour from {@link #setColors(int...)}.
 */
public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
