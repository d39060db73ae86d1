/*
 * Tests the path from the filtered device list to the specifications table. Choosing a row starts
 * CompareSpecificationsActivity with the device's id and name as extras. The table fills
 * asynchronously from the fixture, and each compared cell is coloured green on the better side and
 * red on the worse. Recreating the screen must keep the filled table without asking the fixture
 * again for device 2's sensors.
 */
package com.d2r.sensormeter.activity.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.d2r.sensormeter.CompareServiceFixture;
import com.d2r.sensormeter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.d2r.sensormeter.CompareServiceFixture.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompareSpecificationsActivityTest {
    private CompareServiceFixture service;
    /**
     * Shared with assertCell and assertTable. It is reassigned after each recreate because the
     * previous instance is destroyed.
     */
    private CompareSpecificationsActivity activity;

    @Before
    public void setUp() throws Exception {
        service = new CompareServiceFixture(200);
    }

    @After
    public void tearDown() {
        if (service != null) service.stop();
    }

    /**
     * Checks the cell's text, and checks its current text colour against the colour resource
     * resolved through the activity.
     */
    private void assertCell(int id, String text, int color) {
        TextView view = activity.findViewById(id);
        assertEquals(text, view.getText().toString());
        assertEquals(activity.getColor(color), view.getCurrentTextColor());
    }

    @Test
    public void choosingFilteredDeviceFillsTableWithColoursAndKeepsItOnRecreation() throws Exception {
        CompareDeviceActivity devices = Robolectric.buildActivity(CompareDeviceActivity.class).setup().get();
        ListView list = devices.findViewById(R.id.id_listView_devices);
        await("device list shown", () -> list.getAdapter() != null);
        ((EditText) devices.findViewById(R.id.filter_compare_device)).setText("pix");
        // After filtering by "pix" only the Pixel row is left, so position 0 is that device.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent intent = shadowOf(devices).getNextStartedActivity();
        assertEquals(CompareSpecificationsActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry id 2 and the bare name "Pixel 3", while the list and the table header
        // show "Google Pixel 3".
        assertEquals(2, intent.getIntExtra("compareDeviceId", 0));
        assertEquals("Pixel 3", intent.getStringExtra("compareDeviceName"));

        ActivityController<CompareSpecificationsActivity> controller =
                Robolectric.buildActivity(CompareSpecificationsActivity.class, intent).setup();
        activity = controller.get();
        TextView otherName = activity.findViewById(R.id.id_accelerometer_name_other);
        // The other device's accelerometer name stays empty until the sensor response is applied,
        // so empty text means the table is still loading.
        await("table filled", () -> otherName.getText().length() > 0);
        assertTable();

        controller.recreate();
        activity = controller.get();
        assertTable();
        // One GET for device 2's sensors across both creations shows that the table was restored
        // from state after recreate.
        assertEquals(1, service.gets(service.sensorsOf2Path));
    }

    private void assertTable() {
        assertEquals("Google Pixel 3", ((TextView) activity.findViewById(R.id.id_other_device)).getText().toString());
        assertEquals("Test Accelerometer", ((TextView) activity.findViewById(R.id.id_accelerometer_name_this)).getText().toString());
        assertEquals("Other Accel", ((TextView) activity.findViewById(R.id.id_accelerometer_name_other)).getText().toString());
        // Lower power is better, so 0.5 mA is green and 1.0 mA red. For max range the higher value
        // wins, so 39.2 is green and 19.6 red.
        assertCell(R.id.id_accelerometer_power_this, "0.5 mA", R.color.color_compare_table_green);
        assertCell(R.id.id_accelerometer_power_other, "1.0 mA", R.color.color_compare_table_red);
        assertCell(R.id.id_accelerometer_max_range_this, "19.6", R.color.color_compare_table_red);
        assertCell(R.id.id_accelerometer_max_range_other, "39.2", R.color.color_compare_table_green);
    }
}
