// Stand-in for MPAndroidChart, written for this project; not the real library.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Read access to a labelled, coloured list of entries.
 */
public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    /** The first colour of the set. */
    int getColor();

    /** The colour for the entry at index; colours repeat when there are fewer than entries. */
    int getColor(int index);

    /** Whether each entry's value is written next to it. */
    boolean isDrawValuesEnabled();
}
