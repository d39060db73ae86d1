/*
 * Runs the main screen in a JVM test with native graphics. Six sensors are registered,
 * MainActivity is created and made visible, and the main looper is drained. Each list row's
 * visible texts are then printed, and the window is drawn into a bitmap saved as PNG. The sensors
 * have to be added before the activity is built, because each add resets the SensorService
 * instance that the screen's list comes from. The Config qualifiers fix the screen size and
 * density of the picture.
 */
package com.d2r.sensormeter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.d2r.sensormeter.activity.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host would: registers a few stand-in sensors, starts MainActivity, prints
 * what each list row shows and saves a picture of the window to target/main-screen.png.
 * Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppLauncher {

    @Test
    public void launch() throws IOException {
        // Each call also clears the cached SensorService instance, so the activity built below
        // lists all six sensors.
        TestSupport.addSensor(Sensor.TYPE_ACCELEROMETER, "BMI160 Accelerometer", "Bosch", 78.4f);
        TestSupport.addSensor(Sensor.TYPE_GYROSCOPE, "BMI160 Gyroscope", "Bosch", 34.9f);
        TestSupport.addSensor(Sensor.TYPE_MAGNETIC_FIELD, "AK09918 Magnetometer", "AKM", 4912f);
        TestSupport.addSensor(Sensor.TYPE_LIGHT, "TMD3702 Light", "AMS", 65535f);
        TestSupport.addSensor(Sensor.TYPE_PROXIMITY, "TMD3702 Proximity", "AMS", 5f);
        // The step counter has no icon in UtilService, so its row shows the no-icon case.
        TestSupport.addSensor(Sensor.TYPE_STEP_COUNTER, "Step Counter", "Google", 1e9f);

        // setup() drives create, start, resume and makes the window visible, so it is laid out and
        // has a size to draw.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper, such as list updates, before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.id_listViewSensorData);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time; rows are printed
            // numbered from 1.
            System.out.println((i + 1) + ". " + visibleTexts(list.getAdapter().getView(i, null, list)));
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; in NATIVE graphics mode, draw renders
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder has to
        // exist there.
        File picture = new File("target/main-screen.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + picture.getAbsolutePath());
    }

    /**
     * Collects texts depth first. A TextView returns its own text, and a ViewGroup joins its
     * children's texts with " | ", skipping empty texts and children that are not VISIBLE. A row
     * with "Accelerometer" and "25.0" gives "Accelerometer | 25.0".
     */
    private static String visibleTexts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = visibleTexts(group.getChildAt(i));
                if (!text.isEmpty() && group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    texts.append(texts.length() > 0 ? " | " : "").append(text);
                }
            }
        }
        return texts.toString();
    }
}
