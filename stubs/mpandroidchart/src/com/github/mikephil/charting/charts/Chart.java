// Stand-in for MPAndroidChart, written for this project; not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * A view that draws chart data, with a legend of the data sets' labels and the description in a
 * row along the bottom. Subclasses draw the data itself in the space left above that row.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private Description description = new Description();
    private T data;

    /** For shapes; subclasses set its colour and style before each use. */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** For all text; subclasses set its alignment before each use. */
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Pixels per dp. */
    protected final float density;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * density);
    }

    /** Replaces the data and redraws. */
    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    /** The data last given to {@link #setData}, or null. */
    public T getData() {
        return data;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** This stand-in does not animate; it only redraws. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float margin = 8 * density;
        RectF area = new RectF(getPaddingLeft() + margin, getPaddingTop() + margin,
                getWidth() - getPaddingRight() - margin, getHeight() - getPaddingBottom() - margin);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", area.centerX(), area.centerY(), textPaint);
            return;
        }

        float baseline = area.bottom - textPaint.descent();
        boolean bottomRowUsed = false;
        float x = area.left;
        float box = textPaint.getTextSize() * 0.8f;
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (IDataSet<?> set : data.getDataSets()) {
            String label = set.getLabel();
            if (label == null || label.isEmpty()) {
                continue;
            }
            paint.setColor(set.getColor());
            canvas.drawRect(x, baseline - box, x + box, baseline, paint);
            x += box + 4 * density;
            canvas.drawText(label, x, baseline, textPaint);
            x += textPaint.measureText(label) + 12 * density;
            bottomRowUsed = true;
        }
        String text = description == null ? null : description.getText();
        if (text != null && !text.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, area.right, baseline, textPaint);
            bottomRowUsed = true;
        }
        if (bottomRowUsed) {
            area.bottom -= textPaint.getFontSpacing() + margin / 2;
        }
        drawChart(canvas, area, data);
    }

    /**
     * Draws the data and the axis labels inside area.
     *
     * @param data the chart's data, holding at least one entry
     */
    protected abstract void drawChart(Canvas canvas, RectF area, T data);

    /** Text for a value: whole numbers without a decimal point. */
    protected static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
