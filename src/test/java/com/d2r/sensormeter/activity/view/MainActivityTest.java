/*
 * Tests the main sensor list. The list always has 13 rows in a fixed type order, each with a type
 * name and a hint. Rows for the sensors added in setUp show name, vendor, max range and delay,
 * while rows for missing types use a layout without those views. Tapping a present sensor opens
 * its screen, tapping a missing one shows a toast, and the banner ad view is placed in its
 * container.
 */
package com.d2r.sensormeter.activity.view;

import android.hardware.Sensor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.TestSupport;
import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * String ids of the type names in the order the list must show them. The index equals the row
     * position, so light is row 5.
     */
    private static final int[] TYPE_NAMES = {R.string.accelerometer, R.string.linear_accelerometer,
            R.string.gyroscope, R.string.gravity, R.string.magnetic_field, R.string.light, R.string.pressure,
            R.string.proximity, R.string.relative_humidity, R.string.game_rotation_vector,
            R.string.geomagnetic_rotation, R.string.rotation, R.string.step_counter};

    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        // Only the accelerometer (row 0) and the light sensor (row 5) are present. Every other row
        // is a missing type.
        TestSupport.addSensor(Sensor.TYPE_ACCELEROMETER, "Test Accelerometer", "Acme Sensors", 19.6f);
        TestSupport.addSensor(Sensor.TYPE_LIGHT, "Test Light", "Lumen", 1000f);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.id_listViewSensorData);
    }

    private View row(int position) {
        // Inflates the row afresh through the adapter with no convert view, so no layout pass is
        // needed.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsAllTypesInOrderWithDetailsOfPresentSensors() {
        assertEquals(13, list.getAdapter().getCount());
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            assertEquals(activity.getString(TYPE_NAMES[i]), text(row(i), R.id.text_view_type));
            // Hints must be non-empty on present and missing rows alike.
            assertTrue(text(row(i), R.id.text_view_hints).length() > 0);
        }

        View present = row(0);
        assertEquals("Test Accelerometer", text(present, R.id.text_view_name));
        assertEquals("Acme Sensors", text(present, R.id.text_view_vendor));
        assertEquals("19.6", text(present, R.id.text_view_max_range));
        // The delay is shown as a range in the form "min - max".
        assertEquals("10000 - 200000", text(present, R.id.text_view_delay));

        View missing = row(1);
        // A missing sensor's row has no name view at all, not just an empty one.
        assertNull(missing.findViewById(R.id.text_view_name));
    }

    @Test
    public void tappingPresentSensorOpensItsScreenAndMissingOneShowsToast() {
        list.performItemClick(row(5), 5, 5);
        assertEquals(LightActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        list.performItemClick(row(1), 1, 1);
        // A missing sensor starts no activity. The toast names its type instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.msg_sensor_not_available, activity.getString(R.string.linear_accelerometer)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerIsPlacedInAdContainer() {
        LinearLayout container = activity.findViewById(R.id.fb_banner_ad_container);
        // The banner must be the container's first child.
        assertTrue(container.getChildAt(0) instanceof AdView);
    }
}
