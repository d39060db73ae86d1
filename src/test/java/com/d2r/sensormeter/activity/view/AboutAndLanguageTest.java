/*
 * Drives MainActivity through its list, menu and drawer and checks three things. The accelerometer
 * screen's about-sensor menu loads that sensor's asset page in the app language. The version text
 * in the drawer header matches the about screen. A language picked in the dialog is stored and
 * applies to a newly created MainActivity. Navigation is followed by taking the next started
 * Intent and building the target activity from it. Each test begins with the single accelerometer
 * registered in setUp.
 */
package com.d2r.sensormeter.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.TestSupport;
import com.d2r.sensormeter.service.DataService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The about-sensor page, the about screen and the app language.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAndLanguageTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // One sensor only, so the accelerometer is row 0 of the list.
        TestSupport.addSensor(Sensor.TYPE_ACCELEROMETER, "Test Accelerometer", "Acme Sensors", 19.6f);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Takes the next started Intent, checks that it names the expected class, then builds and sets
     * up that activity with it so its extras reach onCreate.
     */
    private static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void selectDrawerItem(MainActivity activity, int id) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        MenuItem item = navigationView.getMenu().findItem(id);
        // Calls the listener directly, so the drawer does not have to be opened.
        activity.onNavigationItemSelected(item);
    }

    private String aboutAccelerometerPage(MainActivity activity) {
        ListView list = activity.findViewById(R.id.id_listViewSensorData);
        // Clicking row 0, the accelerometer, starts AccelerometerActivity.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AccelerometerActivity screen = startNext(activity, AccelerometerActivity.class);
        shadowOf(screen).clickMenuItem(R.id.menu_about_sensor);
        AboutSensorActivity about = startNext(screen, AboutSensorActivity.class);
        // The URL last passed to loadUrl, built from the sensor type string and the language code.
        return shadowOf((WebView) about.findViewById(R.id.web_view_about_sensor)).getLastLoadedUrl();
    }

    @Test
    public void aboutSensorMenuLoadsThePageOfThatSensorInTheAppLanguage() throws IOException {
        // The device language en is supported, so first start stores en and the page ends in
        // en.html.
        assertEquals("file:///android_asset/android.sensor.accelerometer.en.html", aboutAccelerometerPage(main));

        // every sensor type has its page in every app language (open throws when one is missing)
        for (String language : main.getResources().getStringArray(R.array.app_language_codes)) {
            for (String type : SENSOR_TYPES) {
                // AssetManager.open throws FileNotFoundException for a missing page, failing the
                // test; close releases the stream.
                main.getAssets().open(type + "." + language + ".html").close();
            }
        }
    }

    /**
     * Thirteen platform type strings, the same count as the cases in UtilService's resource
     * lookup.
     */
    private static final String[] SENSOR_TYPES = {Sensor.STRING_TYPE_ACCELEROMETER,
            Sensor.STRING_TYPE_LINEAR_ACCELERATION, Sensor.STRING_TYPE_GYROSCOPE, Sensor.STRING_TYPE_GRAVITY,
            Sensor.STRING_TYPE_MAGNETIC_FIELD, Sensor.STRING_TYPE_LIGHT, Sensor.STRING_TYPE_PRESSURE,
            Sensor.STRING_TYPE_PROXIMITY, Sensor.STRING_TYPE_RELATIVE_HUMIDITY, Sensor.STRING_TYPE_ROTATION_VECTOR,
            Sensor.STRING_TYPE_GAME_ROTATION_VECTOR, Sensor.STRING_TYPE_GEOMAGNETIC_ROTATION_VECTOR,
            Sensor.STRING_TYPE_STEP_COUNTER};

    @Test
    public void aboutAppShowsTheVersionAsTheDrawerHeaderDoes() {
        // Expects the version name of the test build to be 1.0, formatted through app_version.
        String version = main.getString(R.string.app_version, "1.0");
        NavigationView navigationView = main.findViewById(R.id.nav_view);
        // Header 0 is the drawer's first header view.
        assertEquals(version, ((TextView) navigationView.getHeaderView(0).findViewById(R.id.text_view_app_version)).getText().toString());

        selectDrawerItem(main, R.id.nav_about_app);
        AboutActivity about = startNext(main, AboutActivity.class);
        assertEquals(version, ((TextView) about.findViewById(R.id.txt_app_version)).getText().toString());
    }

    @Test
    public void chosenLanguageAppliesToScreensAndPagesAndHoldsOnNextStart() {
        assertEquals("en", DataService.getInstance().getDefaultAppLanguage(main));

        selectDrawerItem(main, R.id.nav_app_language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView languages = dialog.getListView();
        // Position 1 in app_language_names must map to "de" in app_language_codes; reordering the
        // arrays breaks this.
        languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
        assertEquals("de", DataService.getInstance().getDefaultAppLanguage(main));

        // A fresh instance reads the stored language when it is created.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The expected name is resolved from a German configuration context, so it does not depend
        // on the app's own locale handling.
        Configuration german = new Configuration(restarted.getResources().getConfiguration());
        german.setLocale(Locale.GERMAN);
        String germanName = restarted.createConfigurationContext(german).getString(R.string.accelerometer);
        ListView list = restarted.findViewById(R.id.id_listViewSensorData);
        TextView type = list.getAdapter().getView(0, null, list).findViewById(R.id.text_view_type);
        assertEquals(germanName, type.getText().toString());
        // The about page follows the stored language as well.
        assertEquals("file:///android_asset/android.sensor.accelerometer.de.html", aboutAccelerometerPage(restarted));
    }
}
