// Stand-in for MPAndroidChart, written for this project; not the real library.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * A data set drawn as one line.
 */
public interface ILineDataSet extends IDataSet<Entry> {

    /** Whether a small circle marks each point. */
    boolean isDrawCirclesEnabled();
}
