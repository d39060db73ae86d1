// Stand-in for MPAndroidChart, written for this project; not the real library.
package com.github.mikephil.charting.data;

import java.util.Arrays;

/**
 * The bars of a {@link com.github.mikephil.charting.charts.HorizontalBarChart}.
 */
public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.8f;

    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    /**
     * @param barWidth the thickness of a bar in x units, so 1 leaves no gap between bars one x
     *                 apart
     */
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
