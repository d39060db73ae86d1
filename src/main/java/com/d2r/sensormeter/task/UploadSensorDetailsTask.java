/*
 * Posts one JSON description of this device and its sensors to the compare web service on a
 * background thread. Device fields come from Build, and the version name is found by reflection
 * over Build.VERSION_CODES. Each sensor entry from SensorService's list that has a Sensor adds its
 * hardware figures. The device keys are the field names of Device, and the sensor keys are those
 * the compare fixture serves. Nothing is passed back to the UI, and network and JSON errors are
 * both swallowed.
 */
package com.d2r.sensormeter.task;

import android.app.Activity;
import android.hardware.Sensor;
import android.os.AsyncTask;
import android.os.Build;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.beans.SensorDetails;
import com.d2r.sensormeter.service.HttpService;
import com.d2r.sensormeter.service.SensorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Sends this device and its present sensors to the compare web service, so other devices can
 * compare against it; a failure is ignored.
 */
public class UploadSensorDetailsTask extends AsyncTask<Void, Void, Void> {
    /**
     * Supplies the URL strings and the sensor list; referenced until the task finishes.
     */
    private final Activity activity;

    public UploadSensorDetailsTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Base plus upload suffix from string resources, the same base whose port the test
            // fixture binds.
            String url = activity.getString(R.string.url_compare_device_base)
                    + activity.getString(R.string.url_suffix_upload_sensor_details);
            HttpService.getInstance().postJsonSecured(url, buildDeviceJson().toString());
        } catch (IOException | JSONException e) {
            // the upload is best effort; the comparison works without it
        }
        return null;
    }

    private JSONObject buildDeviceJson() throws JSONException {
        JSONObject device = new JSONObject();
        device.put("manufacturer", Build.MANUFACTURER);
        device.put("modelCode", Build.MODEL);
        // modelCode and modelName both get Build.MODEL.
        device.put("modelName", Build.MODEL);
        device.put("androidVersionRelease", Build.VERSION.RELEASE);
        // The SDK level as text, e.g. "29", matching the string field in Device.
        device.put("androidVersionCode", String.valueOf(Build.VERSION.SDK_INT));
        device.put("androidVersionName", getAndroidVersionName());

        JSONArray sensors = new JSONArray();
        for (SensorDetails sensorDetails : SensorService.getInstance().getSensorList(activity)) {
            Sensor sensor = sensorDetails.getSensor();
            // Entries without a Sensor are skipped, so only sensors present on the device are
            // sent.
            if (sensor == null) {
                continue;
            }
            JSONObject json = new JSONObject();
            json.put("sensorType", sensorDetails.getSensorType());
            json.put("name", sensor.getName());
            json.put("vendor", sensor.getVendor());
            // Numbers are sent as strings, e.g. a power of 0.5 as "0.5".
            json.put("powerConsumption", String.valueOf(sensor.getPower()));
            json.put("maxRange", String.valueOf(sensor.getMaximumRange()));
            // Minimum and maximum delay in microseconds joined as text, e.g. "10000 - 200000" for
            // the test sensors.
            json.put("delay", sensor.getMinDelay() + " - " + sensor.getMaxDelay());
            json.put("resolution", String.valueOf(sensor.getResolution()));
            sensors.put(json);
        }
        device.put("sensors", sensors);
        return device;
    }

    /**
     * The name of the Build.VERSION_CODES constant for this SDK level, e.g. "Q" for 29.
     */
    private String getAndroidVersionName() {
        // Scans the public fields of VERSION_CODES and returns the name of the first static int
        // field, in getFields order, whose value equals SDK_INT, e.g. 29 gives "Q".
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())
                        && field.getInt(null) == Build.VERSION.SDK_INT) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                // not readable; look further
            }
        }
        // When no constant matches, the level itself is returned as text.
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
