/*
 * Lists other devices so the user can pick one to compare with this phone, with a text filter over
 * the list. On a fresh start it shows a progress bar and starts two background tasks: one that
 * gets the devices and one that uploads this phone's sensor details. When a saved Bundle holds the
 * device list, it skips the tasks and shows the saved list right away. The devices field is the
 * shared state: updateDeviceList and the filter read it, and it is saved on rotation. Tapping a
 * row opens CompareSpecificationsActivity with the chosen device's details.
 */
package com.d2r.sensormeter.activity.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.activity.adapter.DeviceListAdapter;
import com.d2r.sensormeter.activity.util.SavedInstance.COMPARE_DEVICE;
import com.d2r.sensormeter.beans.Device;
import com.d2r.sensormeter.service.UtilService;
import com.d2r.sensormeter.task.CompareDeviceTask;
import com.d2r.sensormeter.task.UploadSensorDetailsTask;

import java.util.ArrayList;
import java.util.List;

public class CompareDeviceActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    //list to store devices
    private List<Device> devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilService.getInstance().updateLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_device);

        //init activity
        initActivity(savedInstanceState);

        //init listeners
        initListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The cast assumes the stored list is an ArrayList, which is Serializable. A null list is
        // stored as null, and initActivity then treats the state as not restorable and loads the
        // list again.
        outState.putSerializable(COMPARE_DEVICE.DEVICES, (ArrayList<Device>) devices);
    }

    @Override
    public void onClick(View v) {
        if (v.getParent() instanceof Toolbar) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        int adapterViewId = adapterView.getId();

        switch (adapterViewId) {
            case R.id.id_listView_devices:
                //compare to the selected device
                onCompareToDevice((Device) adapterView.getItemAtPosition(position));
                break;
        }
    }

    /**
     * method: to initialize activity related stuff
     *
     * @param savedInstanceState
     */
    private void initActivity(Bundle savedInstanceState) {

        // Restoring needs the key to be present with a non-null value; otherwise the activity
        // falls back to loading the list in the background.
        boolean isRestored =
                savedInstanceState != null &&
                        savedInstanceState.containsKey(COMPARE_DEVICE.DEVICES) &&
                        savedInstanceState.getSerializable(COMPARE_DEVICE.DEVICES) != null;
        //check if data can be restored
        if (isRestored) {
            devices = (List<Device>) savedInstanceState.getSerializable(COMPARE_DEVICE.DEVICES);
            //update the list
            updateDeviceList();
        } else {
            //show progress loader
            showProgressBar(true);
            //set the device list
            processDevicesList();
        }
    }

    private void initListeners() {
        // set the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);

        //add item listener in list view
        ListView listView = findViewById(R.id.id_listView_devices);
        listView.setOnItemClickListener(this);

        //add text watcher on filter edit text
        EditText filterCompareDevice = findViewById(R.id.filter_compare_device);
        // Only afterTextChanged is used, so the list is refiltered once per edit using the full
        // current text.
        filterCompareDevice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onFilterDeviceList();
            }
        });

    }

    private void onFilterDeviceList() {
        EditText filterCompareDevice = findViewById(R.id.filter_compare_device);
        filterDeviceList(filterCompareDevice.getText().toString());
    }

    /**
     * Rebuilds the list with a new adapter over the devices that match, leaving the devices field
     * itself untouched.
     */
    private void filterDeviceList(String keyword) {
        List<String> filteredDevices = new ArrayList<String>();
        List<Device> customisedDeviceList = new ArrayList<Device>();

        for (Device device : getDevices()) {
            String deviceName = getDeviceDisplayName(device);
            // The display name is split on spaces, and each word is stripped of parentheses and
            // lower-cased, then tested as a prefix match. For Acme Phone1 (Android 9) the words
            // become acme, phone1, android and 9, so the keyword pho matches but one does not.
            // Because every display name contains Android, a keyword such as and matches all
            // devices.
            String[] names = deviceName.split(" ");

            boolean add = false;
            for (String name : names) {
                if (name.replace("(", "").replace(")", "").toLowerCase().startsWith(keyword.toLowerCase())) {
                    add = true;
                }
            }
            if (add) {
                customisedDeviceList.add(device);
            }

        }
        //create device list adapter
        DeviceListAdapter deviceListAdapter = new DeviceListAdapter(this, customisedDeviceList);

        ListView listView = findViewById(R.id.id_listView_devices);
        listView.setAdapter(deviceListAdapter);
    }

    /**
     * method: to return the device name
     *
     * @param device
     * @return
     */
    private String getDeviceDisplayName(Device device) {
        // The name includes the Android release in parentheses, which is why the filter strips
        // parentheses before matching.
        return device.getManufacturer() + " " + device.getModelName() + " (Android " + device.getAndroidVersionRelease() + ")";
    }

    /**
     * method: to load the device list
     */
    private void processDevicesList() {
        //start thread to get devices
        new CompareDeviceTask(this).execute();
        //Also upload phone details
        new UploadSensorDetailsTask(this).execute();
    }

    /**
     * method: to update list
     */
    public void updateDeviceList() {

        //hide progress loader
        showProgressBar(false);

        // Hides the loader, then filters with an empty keyword to show the whole list, since every
        // word starts with the empty string.
        filterDeviceList("");

        // bring focus to list view
        ListView listView = findViewById(R.id.id_listView_devices);
        listView.requestFocus();
    }

    /**
     * method: to show or hide the progress bar
     *
     * @param showProgress
     */
    private void showProgressBar(boolean showProgress) {
        ProgressBar progressBar = findViewById(R.id.id_progressBar_compareDeviceLoading);
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);

        //remove progress loader from layout
        if (!showProgress) {
            // Once hidden, the bar is taken out of the layout entirely rather than left invisible,
            // so later lookups of its id find nothing.
            ViewGroup parent = (ViewGroup) progressBar.getParent();
            parent.removeView(progressBar);
        }

        //show or hide list view and filter
        LinearLayout layoutCompareDevice = findViewById(R.id.linear_layout_compare_device);
        // The list and filter area is shown exactly when the progress bar is hidden, and hidden
        // while the bar shows.
        layoutCompareDevice.setVisibility(showProgress ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * method: to compare current device to specified device
     *
     * @param deviceToCompare
     */
    private void onCompareToDevice(Device deviceToCompare) {

        //Show compare specifications
        Intent compareSpecIntent = new Intent(this, CompareSpecificationsActivity.class);
        // Each field of the picked device goes out as a separate extra under these keys, for the
        // opened screen to read.
        compareSpecIntent.putExtra("compareDeviceId", deviceToCompare.getId());
        compareSpecIntent.putExtra("manufacturer", deviceToCompare.getManufacturer());
        compareSpecIntent.putExtra("compareDeviceName", deviceToCompare.getModelName());
        compareSpecIntent.putExtra("compareDeviceAndroidVersionRelease", deviceToCompare.getAndroidVersionRelease());
        compareSpecIntent.putExtra("compareDeviceAndroidVersionName", deviceToCompare.getAndroidVersionName());
        startActivity(compareSpecIntent);
    }

    public List<Device> getDevices() {
        return devices;
    }

    /**
     * This public setter lets code outside this class supply the loaded devices; the filter reads
     * them back through getDevices.
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }
}
