package com.d2r.sensormeter.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.activity.view.CompareDeviceActivity;
import com.d2r.sensormeter.beans.Device;
import com.d2r.sensormeter.service.DeviceService;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

/**
 * Fetches the devices to compare against in the background and hands them to the screen; when the
 * service can't be reached or answers badly, a message is shown and the screen closes.
 */
public class CompareDeviceTask extends AsyncTask<Void, Void, List<Device>> {
    private final CompareDeviceActivity activity;

    public CompareDeviceTask(CompareDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<Device> doInBackground(Void... params) {
        try {
            return DeviceService.getInstance().getAllCompareDevices(activity);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Device> devices) {
        if (devices == null) {
            Toast.makeText(activity, R.string.msg_compare_service_unreachable, Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }
        activity.setDevices(devices);
        activity.updateDeviceList();
    }
}
