/*
 * Keeps a rolling history of up to 100 {x, y} points for each line of a multi-line reading and
 * rebuilds an MPAndroidChart LineChart from that history. Each reading goes to addNewEntry, which
 * plots only every refreshRate-th call and uses the call count divided by refreshRate as the x
 * value. clearChart(LineChart) trims every line to its last point, resets the call counter and
 * raises a flag, so the next addNewEntry empties all lines and restarts at x = 0. Labels and
 * colors are looked up per line index, so their lists must match linesCount.
 */
package com.d2r.sensormeter.components;

import android.graphics.Color;

import com.d2r.sensormeter.service.UtilService;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SensorValuesChartHelper implements Serializable {
    /**
     * Divisors for incoming readings: NORMAL = 5 means one plotted point per five addNewEntry
     * calls.
     */
    public interface REFRESH_RATE {
        int FASTEST = 1;
        int FASTER = 2;
        int FAST = 3;
        int NORMAL = 5;
        int SLOW = 7;
        int SLOWEST = 10;
    }

    /**
     * Per-line cap: adding a 101st point drops the oldest, so the chart shows a sliding window of
     * 100 points.
     */
    private final int MAX_OCCURRENCE = 100;

    private int linesCount;
    /**
     * One list per line, indexed like labels and colors; each element is a two-float array {x, y}.
     */
    private List<List<float[]>> dataEntries = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();
    private String description = "";
    private int decimalPlaceToShow;
    /**
     * Number of addNewEntry calls since construction or the last clearChart(LineChart); it drives
     * both the plotting decision and the x value.
     */
    private int occurrence;
    /**
     * Raised by clearChart(LineChart) and consumed by the next addNewEntry, which then empties
     * every line before plotting.
     */
    private boolean clearChart = false;
    private int refreshRate = REFRESH_RATE.NORMAL;

    public SensorValuesChartHelper(int linesCount) {
        this.linesCount = linesCount;

        init();
    }

    /**
     * Placeholder label "" and color black for every line, so labels.get(i) and colors.get(i)
     * succeed before the setters are called.
     */
    private void init() {
        // prepare data entries for each line count
        for (int i = 0; i < linesCount; i++) {
            dataEntries.add(new ArrayList<float[]>());
            labels.add("");
            colors.add(Color.BLACK);
        }
    }

    /**
     * Adds a new data entry for each line count set.
     * @param chart
     * @param values The number of values must match to the line count.
     */
    public void addNewEntry(LineChart chart, float[] values) {
        // Values beyond linesCount are ignored; fewer values throw before any state changes.
        if (values.length < linesCount) {
            throw new UnsupportedOperationException("Number of values does not match to the number of lines.");
        }

        if (clearChart) {
            for (int i = 0; i < linesCount; i++) {
                dataEntries.get(i).clear();
            }
            clearChart = false;
        }

        // With refreshRate 5, calls 0, 5 and 10 plot at x 0, 1 and 2, while the calls in between
        // only advance the counter.
        if (occurrence % refreshRate == 0) {
            int lastXValue = occurrence / refreshRate;

            List<ILineDataSet> dataSets = new ArrayList<>();
            for (int i = 0; i < linesCount; i++) {
                // The value is rounded to decimalPlaceToShow before it is stored, so both the
                // history and the redraws hold rounded values.
                float yValue = UtilService.getInstance().formatFloatNumber(values[i], decimalPlaceToShow);
                List<float[]> entries = dataEntries.get(i);
                entries.add(new float[]{lastXValue, yValue});
                // Only one point is added per call, so removing a single oldest point keeps the
                // size at or below 100 while x keeps growing and the chart scrolls.
                if (entries.size() > MAX_OCCURRENCE) {
                    entries.remove(0);
                }

                // The whole history is converted again on each plot because a new LineDataSet and
                // LineData replace the chart data every time.
                List<Entry> entryList = new ArrayList<>();
                for (float[] vals : entries) {
                    entryList.add(new Entry(vals[0], vals[1]));
                }

                LineDataSet dataSet = new LineDataSet(entryList, labels.get(i));
                dataSet.setColor(colors.get(i));
                dataSet.setDrawCircles(false);
                dataSet.setDrawValues(false);
                dataSets.add(dataSet);
            }

            LineData data = new LineData(dataSets);
            chart.setData(data);
            Description desc = new Description();
            desc.setText(description);
            chart.setDescription(desc);
            chart.invalidate();
        }

        // Counting after the plot check means the very first call, at occurrence 0, always plots.
        occurrence++;
    }

    /**
     * Refreshes chart while remaining in the same position.
     */
    public void refresh(LineChart chart) {
        // Redraws from the stored history without adding a point; the same dataset styling as
        // addNewEntry keeps the look unchanged.
        List<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < linesCount; i++) {
            List<float[]> entries = dataEntries.get(i);
            if (entries.size() > MAX_OCCURRENCE) {
                entries.remove(0);
            }

            List<Entry> entryList = new ArrayList<>();
            for (float[] vals : entries) {
                entryList.add(new Entry(vals[0], vals[1]));
            }

            LineDataSet dataSet = new LineDataSet(entryList, labels.get(i));
            dataSet.setColor(colors.get(i));
            dataSet.setDrawCircles(false);
            dataSet.setDrawValues(false);
            dataSets.add(dataSet);
        }

        LineData data = new LineData(dataSets);
        chart.setData(data);
        Description desc = new Description();
        desc.setText(description);
        chart.setDescription(desc);
        chart.invalidate();
    }

    public void clearChart(LineChart chart) {
        for (int i = 0; i < linesCount; i++) {
            List<float[]> entries = dataEntries.get(i);
            // Keeps the last point; a line with no point yet (Clear before any reading) stays empty.
            if (entries.isEmpty()) {
                continue;
            }
            float[] lastValue = entries.get(entries.size() - 1);
            entries.clear();
            entries.add(lastValue);
        }
        // Resetting the counter makes the next call plot at once, at x = 0.
        occurrence = 0;
        // The retained last point is drawn by the refresh below and stays only until the next
        // addNewEntry empties the lines.
        clearChart = true;
        refresh(chart);
    }

    public void setLabels(List<String> labels) {
        // A null list or a size other than linesCount throws; the accepted list is held by
        // reference, not copied.
        if (labels == null || labels.size() != linesCount) {
            throw new UnsupportedOperationException("Number of labels does not match to the number of lines.");
        }

        this.labels = labels;
    }

    public void setColors(List<Integer> colors) {
        if (colors == null || colors.size() != linesCount) {
            throw new UnsupportedOperationException("Number of colors does not match to the number of lines.");
        }

        this.colors = colors;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Starts at 0 until set; it applies only to points added afterwards.
     */
    public void setDecimalPlaceToShow(int decimalPlaceToShow) {
        this.decimalPlaceToShow = decimalPlaceToShow;
    }

    /**
     * The counter is not reset, so x jumps: at occurrence 20 with rate 5 the last x was 4, and
     * after switching to 2 the next point lands at 20 / 2 = 10.
     */
    public void setRefreshRate(int refreshRate) {
        this.refreshRate = refreshRate;
    }
}
