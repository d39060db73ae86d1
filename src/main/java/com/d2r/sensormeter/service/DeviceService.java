/*
 * Singleton that downloads device comparison data through HttpService and turns the JSON replies
 * into Device and SensorDetails beans. Both public methods build the request URL from a shared
 * base string resource plus a method-specific suffix resource, fetch the body, then hand it to a
 * private parser. The device list leaves out the entry whose model code matches the phone it runs
 * on; the sensor list keeps every entry in reply order. Every listed JSON key is required, so one
 * missing field raises JSONException and no partial list is returned; network failures surface as
 * IOException to the caller.
 */
package com.d2r.sensormeter.service;

import android.app.Activity;
import android.os.Build;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.beans.Device;
import com.d2r.sensormeter.beans.SensorDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceService {
    private static DeviceService instance;

    private DeviceService() {
    }

    public static synchronized DeviceService getInstance() {
        if (instance == null) {
            instance = new DeviceService();
        }
        return instance;
    }

    public List<Device> getAllCompareDevices(Activity activity) throws IOException, JSONException {
        String baseUrl = activity.getResources().getString(R.string.url_compare_device_base);
        String url = baseUrl + activity.getString(R.string.url_suffix_compare_devices);

        // The reply body must be a JSON object holding a "compareDevice" array.
        String response = HttpService.getInstance().connectUrlSecured(url);

        return parseCompareDevicesFromResponse(response);
    }

    private List<Device> parseCompareDevicesFromResponse(String response) throws JSONException {
        JSONObject responseObject = new JSONObject(response);

        JSONArray jsonArray = responseObject.getJSONArray("compareDevice");
        List<Device> devices = new ArrayList<>();

        int jsonArrayLength = jsonArray.length();
        // Read once before the loop and compared with each downloaded model code.
        String physicalDeviceModelCode = Build.MODEL;
        for (int i = 0; i < jsonArrayLength; i++) {
            Device device = parseDeviceFromJson(jsonArray.getJSONObject(i));
            // add the device on comparison list if it is not the same from physical device
            if (device.getModelCode() != null && !device.getModelCode().equalsIgnoreCase(physicalDeviceModelCode)) {
                devices.add(device);
            }
        }

        return devices;
    }

    /**
     * All seven keys must be present; a missing one throws and aborts the whole device list.
     */
    private Device parseDeviceFromJson(JSONObject jsonObject) throws JSONException {
        Device device = new Device();
        device.setId(jsonObject.getInt("id"));
        device.setManufacturer(jsonObject.getString("manufacturer"));
        device.setModelCode(jsonObject.getString("modelCode"));
        device.setModelName(jsonObject.getString("modelName"));
        device.setAndroidVersionRelease(jsonObject.getString("androidVersionRelease"));
        device.setAndroidVersionCode(jsonObject.getString("androidVersionCode"));
        device.setAndroidVersionName(jsonObject.getString("androidVersionName"));

        return device;
    }

    public List<SensorDetails> getAllSensorSpecifications(Activity activity, int deviceId) throws IOException, JSONException {
        String baseUrl = activity.getResources().getString(R.string.url_compare_device_base);
        // The device id is passed as a format argument to the suffix resource, which places it
        // into the URL.
        String url = baseUrl + activity.getResources().getString(R.string.url_suffix_compare_specifications, deviceId);

        String response = HttpService.getInstance().connectUrlSecured(url);

        return parseCompareSpecificationsFromResponse(response);
    }

    private List<SensorDetails> parseCompareSpecificationsFromResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);

        // The reply body must be a JSON object holding a "sensors" array.
        JSONArray jsonArray = jsonObject.getJSONArray("sensors");
        List<SensorDetails> sensorDetailsList = new ArrayList<>();

        int jsonArrayLength = jsonArray.length();
        for (int i = 0; i < jsonArrayLength; i++) {
            SensorDetails sensorDetails = parseSensorDetailsFromJson(jsonArray.getJSONObject(i));
            sensorDetailsList.add(sensorDetails);
        }

        return sensorDetailsList;
    }

    private SensorDetails parseSensorDetailsFromJson(JSONObject jsonObject) throws JSONException {
        SensorDetails sensorDetails = new SensorDetails();
        sensorDetails.setSensorType(jsonObject.getString("sensorType"));

        // All six values are stored as strings, even numeric ones, under fixed key names that
        // readers of sensorParams must use.
        Properties properties = new Properties();
        properties.put("name", jsonObject.getString("name"));
        properties.put("vendor", jsonObject.getString("vendor"));
        properties.put("powerConsumption", jsonObject.getString("powerConsumption"));
        properties.put("maxRange", jsonObject.getString("maxRange"));
        properties.put("delay", jsonObject.getString("delay"));
        properties.put("resolution", jsonObject.getString("resolution"));
        sensorDetails.setSensorParams(properties);

        return sensorDetails;
    }

}
