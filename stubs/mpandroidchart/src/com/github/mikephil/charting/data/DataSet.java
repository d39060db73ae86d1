// Stand-in for MPAndroidChart, written for this project; not the real library.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a copy of the given entries, a label and one or more colours.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private static final int DEFAULT_COLOR = Color.rgb(64, 128, 192);

    private final List<T> entries;
    private final String label;
    private int[] colors = {DEFAULT_COLOR};
    private boolean drawValues = true;

    protected DataSet(List<T> entries, String label) {
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    /** Uses one colour for every entry. */
    public void setColor(int color) {
        colors = new int[]{color};
    }

    /** Gives the entries these colours in order, repeating them if there are more entries. */
    public void setColors(int... colors) {
        if (colors.length == 0) {
            throw new IllegalArgumentException("At least one colour is needed.");
        }
        this.colors = colors.clone();
    }

    @Override
    public int getColor() {
        return colors[0];
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
