/*
 * Tests the report card reached from the compare table's bottom bar. The test builds the table
 * directly with device 2's extras, waits for it to fill, taps the bottom bar and builds ReportCard
 * from the started intent. It then checks three pairs of texts and three bar charts (sensor
 * counts, better-spec points and average power) against the fixture data in the class comment.
 */
package com.d2r.sensormeter.activity.view;

import android.content.Intent;
import android.widget.TextView;

import com.d2r.sensormeter.CompareServiceFixture;
import com.d2r.sensormeter.R;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.d2r.sensormeter.CompareServiceFixture.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * This device: accelerometer and light, 0.5 mA each. Device 2: accelerometer (1.0 mA: a point here;
 * range 39.2 > 19.6: a point there; resolution equal: none), proximity and pressure (3 points each
 * there), light only here (3 points). Counts 2 vs 3, points 4 vs 7, power 0.5 vs (1.0+0.2+0.1)/3.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportCardTest {
    /**
     * The other device as labelled on the report: the manufacturer and name extras joined with a
     * space.
     */
    private static final String OTHER = "Google Pixel 3";
    private CompareServiceFixture service;
    private ReportCard card;

    @After
    public void tearDown() {
        if (service != null) service.stop();
    }

    private void assertText(int id, String expected) {
        assertEquals(expected, ((TextView) card.findViewById(id)).getText().toString());
    }

    /**
     * In every chart, entry 0 is the other device and entry 1 is this device.
     */
    private void assertBars(int chartId, float other, float mine) {
        BarDataSet bars = ((HorizontalBarChart) card.findViewById(chartId)).getData().getDataSets().get(0);
        // A zero delta needs exact equality. The other device's power bar is 0.4333f, not
        // (1.0+0.2+0.1)/3 = 0.43333…, so the chart holds the value rounded to four decimals, as
        // the text shows it.
        assertEquals(other, bars.getEntryForIndex(0).getY(), 0f);
        assertEquals(mine, bars.getEntryForIndex(1).getY(), 0f);
    }

    @Test
    public void bottomBarOfCompareTableOpensReportCardWithCountsPointsAndPower() throws Exception {
        service = new CompareServiceFixture(200);
        Intent compare = new Intent(RuntimeEnvironment.getApplication(), CompareSpecificationsActivity.class)
                .putExtra("compareDeviceId", 2).putExtra("manufacturer", "Google").putExtra("compareDeviceName", "Pixel 3");
        CompareSpecificationsActivity table = Robolectric.buildActivity(CompareSpecificationsActivity.class, compare).setup().get();
        TextView filled = table.findViewById(R.id.id_accelerometer_name_other);
        // The bottom bar is tapped only once the table shows the other device's data.
        await("table filled", () -> filled.getText().length() > 0);
        table.findViewById(R.id.linear_layout_bottom_nav).performClick();
        Intent intent = shadowOf(table).getNextStartedActivity();
        assertEquals(ReportCard.class.getName(), intent.getComponent().getClassName());

        card = Robolectric.buildActivity(ReportCard.class, intent).setup().get();
        assertText(R.id.textView_report_this_sensor_count, card.getString(R.string.availability_your_device_msg, 2));
        assertText(R.id.textView_report_other_sensor_count, card.getString(R.string.availability_other_device_msg, OTHER, 3));
        assertText(R.id.textView_report_this_better_specs, card.getString(R.string.specification_your_device_msg, 4));
        assertText(R.id.textView_report_other_better_specs, card.getString(R.string.specification_other_device_msg, OTHER, 7));
        // Power is passed to the format as text: "0.5" here and "0.4333" for the other device.
        assertText(R.id.textView_report_this_total_power, card.getString(R.string.power_consumption_your_device_msg, "0.5"));
        assertText(R.id.textView_report_other_total_power, card.getString(R.string.power_consumption_other_device_msg, OTHER, "0.4333"));
        // Sensor counts: other 3, this 2. Points follow as 7 and 4.
        assertBars(R.id.chart_report_card_availability, 3, 2);
        assertBars(R.id.chart_report_card_specification, 7, 4);
        assertBars(R.id.chart_report_card_power, 0.4333f, 0.5f);
    }
}
