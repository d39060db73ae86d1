/*
 * Singleton that builds, once, a list of SensorDetails for thirteen Android sensor types and lends
 * out the system SensorManager for listener registration. Each entry pairs the device's default
 * sensor of that type with a display name made from Android's type string, matching the values in
 * SensorTypeConstants. Registration and unregistration cast the activity to SensorEventListener,
 * so the calling activity must implement it and receives the events itself.
 */
package com.d2r.sensormeter.service;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.d2r.sensormeter.beans.SensorDetails;

import java.util.ArrayList;
import java.util.List;

public class SensorService {
    private static SensorService instance;
    private List<SensorDetails> sensorDetailsList;

    private SensorService() {}

    public static synchronized SensorService getInstance() {
        if (instance == null) {
            instance = new SensorService();
        }
        return instance;
    }

    /**
     * The list is built on the first call and returned unchanged afterwards; later activity
     * arguments are not used for it.
     */
    public List<SensorDetails> getSensorList(Activity activity) {
        if (sensorDetailsList == null) {
            List<SensorDetails> detailsList = new ArrayList<>();
            addSensorByType(activity, detailsList, Sensor.TYPE_ACCELEROMETER, "android.sensor.accelerometer");
            addSensorByType(activity, detailsList, Sensor.TYPE_LINEAR_ACCELERATION, "android.sensor.linear_acceleration");
            addSensorByType(activity, detailsList, Sensor.TYPE_GYROSCOPE, "android.sensor.gyroscope");
            addSensorByType(activity, detailsList, Sensor.TYPE_GRAVITY, "android.sensor.gravity");
            addSensorByType(activity, detailsList, Sensor.TYPE_MAGNETIC_FIELD, "android.sensor.magnetic_field");
            addSensorByType(activity, detailsList, Sensor.TYPE_LIGHT, "android.sensor.light");
            addSensorByType(activity, detailsList, Sensor.TYPE_PRESSURE, "android.sensor.pressure");
            addSensorByType(activity, detailsList, Sensor.TYPE_PROXIMITY, "android.sensor.proximity");
            addSensorByType(activity, detailsList, Sensor.TYPE_RELATIVE_HUMIDITY, "android.sensor.relative_humidity");
            addSensorByType(activity, detailsList, Sensor.TYPE_GAME_ROTATION_VECTOR, "android.sensor.game_rotation_vector");
            addSensorByType(activity, detailsList, Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR, "android.sensor.geomagnetic_rotation_vector");
            addSensorByType(activity, detailsList, Sensor.TYPE_ROTATION_VECTOR, "android.sensor.rotation_vector");
            addSensorByType(activity, detailsList, Sensor.TYPE_STEP_COUNTER, "android.sensor.step_counter");
            // Assigned only after all thirteen entries are added, so the cache never holds a
            // partial list.
            sensorDetailsList = detailsList;
        }

        return sensorDetailsList;
    }

    private void addSensorByType(Activity activity, List<SensorDetails> sensorDetailsList, int type, String sensorType) {
        // getDefaultSensor returns null when the device lacks this type, yet the entry is still
        // added with a null sensor.
        Sensor sensor = getSensorByType(activity, type);
        SensorDetails sensorDetails = new SensorDetails();
        // Example: "android.sensor.linear_acceleration" becomes "linear_acceleration", then
        // "linear acceleration", then "LINEAR ACCELERATION".
        sensorType = sensorType.replace("android.sensor.", "");
        // replace _ by space
        sensorType = sensorType.replace("_", " ");
        sensorType = sensorType.toUpperCase();
        sensorDetails.setSensorType(sensorType);
        sensorDetails.setSensor(sensor);
        sensorDetailsList.add(sensorDetails);
    }

    public Sensor getSensorByType(Activity activity, int type) {
        SensorManager manager = (SensorManager)(activity.getSystemService(Context.SENSOR_SERVICE));

        return manager.getDefaultSensor(type);
    }

    public void registerSensorListener(Activity activity, Sensor sensor) {
        SensorManager manager = (SensorManager)(activity.getSystemService(Context.SENSOR_SERVICE));
        // Events arrive at SENSOR_DELAY_NORMAL rate on the activity's listener callbacks.
        manager.registerListener((SensorEventListener) activity, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterSensorListener(Activity activity) {
        SensorManager manager = (SensorManager)(activity.getSystemService(Context.SENSOR_SERVICE));
        // Removes this activity's listener from every sensor it was registered on.
        manager.unregisterListener((SensorEventListener) activity);
    }
}
