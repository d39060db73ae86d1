/*
 * Tests each per-sensor screen, reaching it as a user would. open() taps the sensor's row in a
 * MainActivity that is created once per test and shared, then builds whatever activity that tap
 * started. Sensors added through TestSupport are kept by type so send() can feed readings to the
 * right one. The tests cover three-axis screens, single-value screens, the chart's pause, resume
 * and clear across recreation, and the step counter's baseline. Inside the loops each screen is
 * paused, stopped and destroyed before the next opens.
 */
package com.d2r.sensormeter.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.widget.ListView;
import android.widget.TextView;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.TestSupport;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SensorScreensTest {
    /** Sensor types in the order of the main list. */
    private static final int[] LIST_ORDER = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION,
            Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_LIGHT,
            Sensor.TYPE_PRESSURE, Sensor.TYPE_PROXIMITY, Sensor.TYPE_RELATIVE_HUMIDITY,
            Sensor.TYPE_GAME_ROTATION_VECTOR, Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR,
            Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_STEP_COUNTER};

    /**
     * Sensors added in this test, keyed by type, for send() to use.
     */
    private final Map<Integer, Sensor> sensors = new HashMap<>();
    private MainActivity main;

    private void add(int type, float maxRange) {
        // Each sensor is named "Test " followed by its type number.
        sensors.put(type, TestSupport.addSensor(type, "Test " + type, "Acme", maxRange));
    }

    /** Taps the sensor's row in the main list and starts the screen it asks for. */
    private ActivityController<? extends Activity> open(int type) throws Exception {
        // Created on the first open only, and reused after that, so taps and started intents all
        // go through one main screen.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        ListView list = main.findViewById(R.id.id_listViewSensorData);
        int pos = 0;
        while (LIST_ORDER[pos] != type) pos++;
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The screen class is read from the started intent, so the test never has to map types to
        // activities itself.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private void send(int type, int times, float... values) {
        // Sends the same reading the given number of times.
        for (int i = 0; i < times; i++) TestSupport.sendEvent(sensors.get(type), values);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int tint(Activity a, int id) {
        // The tint view's background must be a ColorDrawable, or the cast fails.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    /** Each chart line has {@code count} points, the last at {@code lastY[line]}. */
    private static void assertChart(Activity a, int count, float... lastY) {
        // There must be one data set per expected value. Each must have exactly count entries, and
        // the last entry's y must equal the expected value exactly.
        List<ILineDataSet> sets = ((LineChart) a.findViewById(R.id.chart_values)).getData().getDataSets();
        assertEquals(lastY.length, sets.size());
        for (int i = 0; i < lastY.length; i++) {
            assertEquals(count, sets.get(i).getEntryCount());
            assertEquals(lastY[i], sets.get(i).getEntryForIndex(count - 1).getY(), 0f);
        }
    }

    @Test
    public void threeAxisScreensShowValuesSharesTintsAndChart() throws Exception {
        // type, decimals shown
        int[][] screens = {{Sensor.TYPE_ACCELEROMETER, 1}, {Sensor.TYPE_LINEAR_ACCELERATION, 2},
                {Sensor.TYPE_GYROSCOPE, 2}, {Sensor.TYPE_GRAVITY, 1}, {Sensor.TYPE_MAGNETIC_FIELD, 2},
                {Sensor.TYPE_ROTATION_VECTOR, 3}, {Sensor.TYPE_GAME_ROTATION_VECTOR, 3},
                {Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR, 3}};
        // Every sensor gets max range 8, so each share is |value|/8: 1→12.5, -2→25.0, 3→37.5. This
        // means the share uses the absolute value.
        for (int[] s : screens) add(s[0], 8f);
        float[] values = {1f, -2f, 3f};
        String[] shares = {"12.5", "25.0", "37.5"};
        String[] axes = {"X", "Y", "Z"};
        int[] valueIds = {R.id.txt_value_x, R.id.txt_value_y, R.id.txt_value_z};
        int[] usageIds = {R.id.txt_usage_x, R.id.txt_usage_y, R.id.txt_usage_z};
        int[] tintIds = {R.id.txt_x_intensity_color, R.id.txt_y_intensity_color, R.id.txt_z_intensity_color};
        for (int[] s : screens) {
            ActivityController<? extends Activity> c = open(s[0]);
            Activity a = c.get();
            send(s[0], 1, values);
            String screen = a.getClass().getSimpleName();
            for (int i = 0; i < 3; i++) {
                // Builds the expected text from the decimals column. For example, -2 with 2
                // decimals gives "-2.00".
                String shown = String.format("%." + s[1] + "f", values[i]);
                assertEquals(screen, a.getString(R.string.axis_value_formatted, axes[i], shown), text(a, valueIds[i]));
                assertEquals(screen, a.getString(R.string.percent_value_formatted, shares[i]), text(a, usageIds[i]));
                // After a reading, each axis tint must have changed away from white.
                assertNotEquals(screen, Color.WHITE, tint(a, tintIds[i]));
            }
            // One reading gives one point per axis line, at the values sent.
            assertChart(a, 1, values);
            c.pause().stop().destroy();
        }
    }

    @Test
    public void singleValueScreensShowValueWithUnitShareTintAndChart() throws Exception {
        // type, max range, reading, unit string, value shown, share
        Object[][] screens = {
                {Sensor.TYPE_LIGHT, 1000f, 400f, R.string.value_lux, "400", "40.0"},
                {Sensor.TYPE_PRESSURE, 1100f, 550f, R.string.value_hPa, "550.00", "50.0"},
                {Sensor.TYPE_PROXIMITY, 5f, 0f, R.string.value_cm, "0.00", "0.0"},
                {Sensor.TYPE_RELATIVE_HUMIDITY, 100f, 50f, R.string.value_percent, "50.0", "50.0"}};
        // The share is reading over max range: 400/1000→40.0, 550/1100→50.0, 0/5→0.0 and
        // 50/100→50.0.
        for (Object[] s : screens) add((Integer) s[0], (Float) s[1]);
        for (Object[] s : screens) {
            ActivityController<? extends Activity> c = open((Integer) s[0]);
            Activity a = c.get();
            float value = (Float) s[2];
            send((Integer) s[0], 1, value);
            String screen = a.getClass().getSimpleName();
            // Each screen formats its value with its own unit resource and precision: no decimals
            // for light, two for pressure and proximity, one for humidity.
            assertEquals(screen, a.getString((Integer) s[3], s[4]), text(a, R.id.txt_value));
            assertEquals(screen, a.getString(R.string.percent_value_formatted, s[5]), text(a, R.id.txt_usage));
            assertNotEquals(screen, Color.WHITE, tint(a, R.id.txt_intensity_color));
            assertChart(a, 1, value);
            c.pause().stop().destroy();
        }
    }

    @Test
    public void chartPausesResumesClearsAndKeepsPointsAndPauseAcrossRecreation() throws Exception {
        int type = Sensor.TYPE_ACCELEROMETER; // plots every 5th reading
        add(type, 19.6f);
        ActivityController<? extends Activity> c = open(type);
        send(type, 1, 1f, 1f, 1f);            // reading 0: plotted
        // The play/pause button toggles plotting, so this click pauses the chart.
        c.get().findViewById(R.id.fab_chart_play_pause).performClick();
        send(type, 5, 9f, 9f, 9f);            // paused: nothing plotted
        assertChart(c.get(), 1, 1f, 1f, 1f);
        c.recreate();                         // paused state and points survive
        send(type, 5, 9f, 9f, 9f);
        assertChart(c.get(), 1, 1f, 1f, 1f);

        // The second click resumes plotting. The counter carries on from reading 1.
        c.get().findViewById(R.id.fab_chart_play_pause).performClick();
        send(type, 5, 2f, 2f, 2f);            // readings 1..5: only reading 5 plotted
        // Two points now: the first reading and reading 5.
        assertChart(c.get(), 2, 2f, 2f, 2f);
        c.recreate();                         // running state and points survive
        send(type, 5, 3f, 3f, 3f);            // readings 6..10: reading 10 plotted
        assertChart(c.get(), 3, 3f, 3f, 3f);

        // Clear leaves a single point holding the latest reading, 3.
        c.get().findViewById(R.id.fab_chart_clear).performClick();
        assertChart(c.get(), 1, 3f, 3f, 3f);
    }

    @Test
    public void stepCounterCountsFromFirstReadingAndKeepsBaselineAcrossRecreation() throws Exception {
        int type = Sensor.TYPE_STEP_COUNTER;
        add(type, 100000f);
        ActivityController<? extends Activity> c = open(type);
        // The first reading, 5230, becomes the baseline, so 5241 shows 5241 - 5230 = 11 steps.
        send(type, 1, 5230f);
        send(type, 1, 5241f);
        assertEquals(c.get().getString(R.string.value_steps, 11), text(c.get(), R.id.txt_value));

        c.recreate();
        // 5250 - 5230 = 20 shows that the baseline survived recreation. A baseline taken afresh
        // from 5250 would show 0.
        send(type, 1, 5250f);
        assertEquals(c.get().getString(R.string.value_steps, 20), text(c.get(), R.id.txt_value));
    }
}
