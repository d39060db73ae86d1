/*
 * Robolectric tests for the compare-devices screen, run against a CompareServiceFixture that
 * answers with the HTTP status given to its constructor. The first test follows the user's path
 * from the main screen's bottom bar to the device list and checks the two devices the fixture
 * returns. It then checks the filter, checks that recreating the screen restores the list from
 * state rather than fetching it again, and checks that the screen uploads this device's model and
 * sensors. The second test makes the service fail with 500 and expects a toast and the screen
 * closing.
 */
package com.d2r.sensormeter.activity.view;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.d2r.sensormeter.CompareServiceFixture;
import com.d2r.sensormeter.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.d2r.sensormeter.CompareServiceFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompareDeviceActivityTest {
    private CompareServiceFixture service;

    @After
    public void tearDown() {
        // The null check keeps tearDown from throwing when a test failed before starting the
        // fixture.
        if (service != null) service.stop();
    }

    /**
     * Inflates the row through the adapter with no convert view, so it needs no layout pass, then
     * reads the TextView with the given id from that row.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bottomBarOpensListOfOtherDevicesFiltersUploadsAndKeepsListOnRecreation() throws Exception {
        service = new CompareServiceFixture(200);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Under Robolectric the click only records the started intent, so the test builds the next
        // activity itself from that intent.
        main.findViewById(R.id.linear_layout_bottom_nav).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CompareDeviceActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<CompareDeviceActivity> controller = Robolectric.buildActivity(CompareDeviceActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.id_listView_devices);
        // The device list arrives from the fixture off the main thread. The adapter stays null
        // until the response is applied, so the test waits for it.
        await("device list shown", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Samsung Galaxy S9", text(list, 0, R.id.text_view_name));
        // The OS line comes from a format resource filled with the codename and version, here "Q"
        // and "10".
        assertEquals(main.getString(R.string.other_device_os_details, "Q", "10"), text(list, 0, R.id.text_view_os));
        assertEquals("Google Pixel 3", text(list, 1, R.id.text_view_name));
        assertEquals(main.getString(R.string.other_device_os_details, "R", "11"), text(list, 1, R.id.text_view_os));

        EditText filter = controller.get().findViewById(R.id.filter_compare_device);
        // The filter is applied synchronously on setText, so the count is asserted at once. "PIX"
        // matching "Google Pixel 3" shows that case is ignored.
        filter.setText("PIX");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Google Pixel 3", text(list, 0, R.id.text_view_name));
        // "ixel" occurs inside "Pixel" yet matches nothing, so the match must begin at the start
        // of the text or of a word, not anywhere within it.
        filter.setText("ixel");
        assertEquals(0, list.getAdapter().getCount());
        filter.setText("");
        assertEquals(2, list.getAdapter().getCount());

        // recreate() destroys the activity and builds a new one, so the list and adapter must be
        // looked up again.
        controller.recreate();
        ListView recreated = controller.get().findViewById(R.id.id_listView_devices);
        assertEquals(2, recreated.getAdapter().getCount());
        assertEquals("Google Pixel 3", text(recreated, 1, R.id.text_view_name));
        // A single GET on the devices path across both creations proves that the second list came
        // from saved state.
        assertEquals(1, service.gets(service.devicesPath));

        await("upload of this device received", () -> service.upload != null);
        JSONObject upload = new JSONObject(service.upload);
        assertEquals(Build.MODEL, upload.getString("modelCode"));
        JSONArray sensors = upload.getJSONArray("sensors");
        // The upload lists the accelerometer first and the light sensor second.
        assertEquals(2, sensors.length());
        assertEquals("ACCELEROMETER", sensors.getJSONObject(0).getString("sensorType"));
        assertEquals("Test Accelerometer", sensors.getJSONObject(0).getString("name"));
        assertEquals("LIGHT", sensors.getJSONObject(1).getString("sensorType"));
    }

    @Test
    public void failingServiceShowsMessageAndClosesScreen() throws Exception {
        service = new CompareServiceFixture(500);
        CompareDeviceActivity activity = Robolectric.buildActivity(CompareDeviceActivity.class).setup().get();
        // The screen finishes only after the failed response is handled, so the test waits. The
        // latest toast must then be the service-unreachable message.
        await("screen finishing", activity::isFinishing);
        assertEquals(activity.getString(R.string.msg_compare_service_unreachable), ShadowToast.getTextOfLatestToast());
    }
}
