/*
 * Lets tests put sensors on Robolectric's shadow sensor manager and push readings to registered
 * listeners. Each sensor gets the given type, name, vendor and range. Power 0.5, resolution 0.01
 * and delays 10000 to 200000 are fixed for all, set through the shadow or by writing private
 * fields of Sensor by name.
 */
package com.d2r.sensormeter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.d2r.sensormeter.service.SensorService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in sensors on Robolectric's sensor manager, as the phone would offer them.
 */
public final class TestSupport {
    private TestSupport() {}

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Registers a sensor and forgets the process-wide sensor list, as a fresh app start would.
     */
    public static Sensor addSensor(int type, String name, String vendor, float maximumRange) {
        Sensor sensor = ShadowSensor.newInstance(type);
        ShadowSensor shadow = shadowOf(sensor);
        shadow.setName(name);
        shadow.setMaximumRange(maximumRange);
        shadow.setMinDelay(10000);
        // These fields have no shadow setter, so they are written by their field names in the
        // platform class.
        ReflectionHelpers.setField(sensor, "mVendor", vendor);
        ReflectionHelpers.setField(sensor, "mPower", 0.5f);
        ReflectionHelpers.setField(sensor, "mResolution", 0.01f);
        ReflectionHelpers.setField(sensor, "mMaxDelay", 200000);
        shadowOf(sensorManager()).addSensor(sensor);
        // Nulls SensorService's static instance, so the next getInstance builds a new one that
        // includes every sensor added so far.
        ReflectionHelpers.setStaticField(SensorService.class, "instance", null);
        return sensor;
    }

    public static void sendEvent(Sensor sensor, float... values) {
        // The event carries the given values in the sensor's axis order, e.g. x, y, z for an
        // accelerometer.
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }
}
