// Stand-in for MPAndroidChart, written for this project; not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each data set as a line in its colour. The x range runs from the smallest to the largest
 * x of all entries; the y range from the left axis minimum (or the smallest y) to the largest y.
 * Axis labels show the ends of each range; the right axis repeats the left one.
 */
public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area, LineData data) {
        float xMin = data.getXMin();
        float xMax = data.getXMax();
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        // The right axis reuses the left axis minimum and range in this stub, unlike
        // MPAndroidChart, where each YAxis computes its own range.
        float yMin = getAxisLeft().getAxisMinimum(data.getYMin());
        float yMax = data.getYMax();
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }

        // Only the two ends of each range are labelled in this stub, whereas MPAndroidChart spaces
        // several labels, six by default, along an axis and also draws grid lines.
        String yMinText = format(yMin);
        String yMaxText = format(yMax);
        float labelWidth = Math.max(textPaint.measureText(yMinText), textPaint.measureText(yMaxText))
                + 4 * density;
        boolean leftLabels = getAxisLeft().isDrawLabelsEnabled();
        boolean rightLabels = getAxisRight().isDrawLabelsEnabled();
        boolean xLabels = getXAxis().isDrawLabelsEnabled();
        RectF plot = new RectF(area);
        if (leftLabels) {
            plot.left += labelWidth;
        }
        if (rightLabels) {
            plot.right -= labelWidth;
        }
        if (xLabels) {
            plot.bottom -= textPaint.getFontSpacing();
        }

        float topBaseline = plot.top + textPaint.getTextSize();
        if (leftLabels) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(yMaxText, plot.left - 2 * density, topBaseline, textPaint);
            canvas.drawText(yMinText, plot.left - 2 * density, plot.bottom, textPaint);
        }
        if (rightLabels) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(yMaxText, plot.right + 2 * density, topBaseline, textPaint);
            canvas.drawText(yMinText, plot.right + 2 * density, plot.bottom, textPaint);
        }
        if (xLabels) {
            float baseline = area.bottom - textPaint.descent();
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(format(xMin), plot.left, baseline, textPaint);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format(data.getXMax()), plot.right, baseline, textPaint);
        }

        paint.setStrokeWidth(1.5f * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (ILineDataSet set : data.getDataSets()) {
            int count = set.getEntryCount();
            float[] xs = new float[count];
            float[] ys = new float[count];
            Path path = new Path();
            boolean drawing = false;
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                xs[i] = plot.left + (e.getX() - xMin) / (xMax - xMin) * plot.width();
                ys[i] = plot.bottom - (e.getY() - yMin) / (yMax - yMin) * plot.height();
                if (Float.isNaN(ys[i])) {
                    drawing = false;
                } else if (drawing) {
                    path.lineTo(xs[i], ys[i]);
                } else {
                    path.moveTo(xs[i], ys[i]);
                    drawing = true;
                }
            }
            paint.setColor(set.getColor());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                if (Float.isNaN(ys[i])) {
                    continue;
                }
                if (set.isDrawCirclesEnabled()) {
                    canvas.drawCircle(xs[i], ys[i], 2.5f * density, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(format(set.getEntryForIndex(i).getY()), xs[i],
                            ys[i] - 4 * density, textPaint);
                }
            }
        }
    }
}
