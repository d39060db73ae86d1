package com.d2r.sensormeter.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.activity.view.CompareSpecificationsActivity;
import com.d2r.sensormeter.beans.Device;
import com.d2r.sensormeter.beans.SensorDetails;
import com.d2r.sensormeter.service.DeviceService;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

/**
 * Fetches the chosen device's sensor specifications in the background and fills the comparison
 * table; when the service can't be reached or answers badly, a message is shown and the screen
 * closes.
 */
public class CompareSpecificationsTask extends AsyncTask<Device, Void, List<SensorDetails>> {
    private final CompareSpecificationsActivity activity;

    public CompareSpecificationsTask(CompareSpecificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<SensorDetails> doInBackground(Device... devices) {
        try {
            return DeviceService.getInstance().getAllSensorSpecifications(activity, devices[0].getId());
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<SensorDetails> sensors) {
        if (sensors == null) {
            Toast.makeText(activity, R.string.msg_compare_service_unreachable, Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }
        activity.setCompareSensors(sensors);
        activity.updateCompareTable();
    }
}
