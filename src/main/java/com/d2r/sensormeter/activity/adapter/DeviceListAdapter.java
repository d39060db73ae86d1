package com.d2r.sensormeter.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.beans.Device;

import java.util.List;

/**
 * Adapter rendering one row per Device: manufacturer and model on the first line, Android version
 * name and release on the second.
 */
public class DeviceListAdapter extends ArrayAdapter<Device> {

    //to store the list of devices
    private List<Device> devices;

    //to store the activity that uses the custom list
    private Activity activity;

    /**
     * The same list instance is handed to the superclass and kept in devices, so getView reads
     * exactly the entries the adapter holds.
     */
    public DeviceListAdapter(Activity activity, List<Device> list) {
        super(activity, R.layout.list_view_devices, list);
        this.activity = activity;
        this.devices = list;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();

        //getting a view for specific list item
        View listViewItem = inflater.inflate(R.layout.list_view_devices, null, true);

        //getting the views
        TextView textViewName = listViewItem.findViewById(R.id.text_view_name);
        TextView textViewOS = listViewItem.findViewById(R.id.text_view_os);

        //getting the current item
        Device item = devices.get(position);

        // String concatenation turns a null manufacturer or model into the text "null" instead of
        // failing.
        textViewName.setText(item.getManufacturer() + " " + item.getModelName());
        textViewOS.setText(activity.getString(R.string.other_device_os_details, item.getAndroidVersionName(), item.getAndroidVersionRelease()));

        return listViewItem;
    }
}
