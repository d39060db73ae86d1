// Stand-in for MPAndroidChart, written for this project; not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws each entry as a horizontal bar in its colour, one row per x value with the smallest x at
 * the top. A bar runs from the left axis minimum (or the smallest value) to its value; the
 * largest value reaches the right edge, less room for the value text. The left axis labels its
 * range along the top, the right axis along the bottom, and the x axis labels each row.
 */
public class HorizontalBarChart extends Chart<BarData> {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area, BarData data) {
        float xMin = data.getXMin() - 0.5f;
        float xMax = data.getXMax() + 0.5f;
        float vMin = getAxisLeft().getAxisMinimum(data.getYMin());
        float vMax = data.getYMax();
        if (vMax <= vMin) {
            vMax = vMin + 1;
        }

        float xLabelWidth = 0;
        float valueWidth = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xLabelWidth = Math.max(xLabelWidth, textPaint.measureText(format(e.getX())));
                if (set.isDrawValuesEnabled()) {
                    valueWidth = Math.max(valueWidth, textPaint.measureText(format(e.getY())));
                }
            }
        }
        boolean xLabels = getXAxis().isDrawLabelsEnabled();
        boolean topLabels = getAxisLeft().isDrawLabelsEnabled();
        boolean bottomLabels = getAxisRight().isDrawLabelsEnabled();
        float lineHeight = textPaint.getFontSpacing();
        RectF plot = new RectF(area);
        if (xLabels) {
            plot.left += xLabelWidth + 4 * density;
        }
        if (valueWidth > 0) {
            plot.right -= valueWidth + 4 * density;
        }
        if (topLabels) {
            plot.top += lineHeight;
        }
        if (bottomLabels) {
            plot.bottom -= lineHeight;
        }

        if (topLabels) {
            drawRangeLabels(canvas, plot, vMin, vMax, area.top + textPaint.getTextSize());
        }
        if (bottomLabels) {
            drawRangeLabels(canvas, plot, vMin, vMax, area.bottom - textPaint.descent());
        }

        float rowHeight = plot.height() / (xMax - xMin);
        float halfBar = data.getBarWidth() * rowHeight / 2;
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float centerY = plot.top + (e.getX() - xMin) * rowHeight;
                float textBaseline = centerY + textPaint.getTextSize() / 3;
                if (xLabels) {
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(format(e.getX()), plot.left - 4 * density, textBaseline, textPaint);
                }
                if (Float.isNaN(e.getY())) {
                    continue;
                }
                float end = plot.left
                        + (Math.max(e.getY(), vMin) - vMin) / (vMax - vMin) * plot.width();
                paint.setColor(set.getColor(i));
                canvas.drawRect(plot.left, centerY - halfBar, end, centerY + halfBar, paint);
                if (set.isDrawValuesEnabled()) {
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(format(e.getY()), end + 4 * density, textBaseline, textPaint);
                }
            }
        }
    }

    /** Writes vMin under the left end of plot and vMax under its right end. */
    private void drawRangeLabels(Canvas canvas, RectF plot, float vMin, float vMax, float baseline) {
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(format(vMin), plot.left, baseline, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(format(vMax), plot.right, baseline, textPaint);
    }
}
