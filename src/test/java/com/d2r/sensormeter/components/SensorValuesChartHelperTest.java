/*
 * Checks the plotting helper by reading back the entries it leaves in a real LineChart built under
 * Robolectric, pinning down both the rolling window size and the down-sampling by refresh rate.
 */
package com.d2r.sensormeter.components;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SensorValuesChartHelperTest {
    /** Feeds samples 0..count-1 to a two-line helper: line 0 gets i, line 1 gets -i. */
    private static LineChart feed(int refreshRate, int count) {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        SensorValuesChartHelper helper = new SensorValuesChartHelper(2);
        helper.setRefreshRate(refreshRate);
        for (int i = 0; i < count; i++) helper.addNewEntry(chart, new float[]{i, -i});
        return chart;
    }

    private static void assertPoint(ILineDataSet set, int index, float x, float y) {
        assertEquals(x, set.getEntryForIndex(index).getX(), 0f);
        assertEquals(y, set.getEntryForIndex(index).getY(), 0f);
    }

    @Test
    public void eachLineKeepsOnlyTheLatest100Points() {
        LineChart chart = feed(1, 150);
        for (int line = 0; line < 2; line++) {
            ILineDataSet set = chart.getData().getDataSets().get(line);
            float sign = line == 0 ? 1 : -1;
            assertEquals(100, set.getEntryCount());
            // With 150 samples and a window of 100, samples 0 to 49 are dropped, so the oldest
            // point kept is sample 50 and the newest is 149; at refresh rate 1 each x equals its
            // sample number.
            assertPoint(set, 0, 50, sign * 50);
            assertPoint(set, 99, 149, sign * 149);
        }
    }

    @Test
    public void onlyEveryNthSampleIsPlottedWithXCountingPlottedSamples() {
        ILineDataSet set = feed(3, 8).getData().getDataSets().get(0); // samples 0..7
        // At refresh rate 3, samples 0, 3 and 6 of 0..7 are plotted, so y keeps the sample value
        // while x is the plotted count 0, 1, 2.
        assertEquals(3, set.getEntryCount());
        assertPoint(set, 0, 0, 0);
        assertPoint(set, 1, 1, 3);
        assertPoint(set, 2, 2, 6);
    }
}
