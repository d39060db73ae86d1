/*
 * Builds one row per SensorDetails entry for a list, choosing between two row layouts by whether
 * the entry holds a Sensor object. Every row gets an icon, a type name and hints, each looked up
 * through UtilService by sensor type. Rows whose sensor is present also get the Sensor's name,
 * vendor, power, maximum range, delay range and resolution. The adapter keeps its own reference to
 * the list given to the constructor and reads items from it by position.
 */
package com.d2r.sensormeter.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.beans.SensorDetails;
import com.d2r.sensormeter.service.UtilService;

import java.util.List;

public class SensorListAdapter extends ArrayAdapter<SensorDetails> {

	//to store the list of sensors
		private List<SensorDetails> sensors;

		//to store the activity that uses the custom list
		private Activity activity;
		
		public SensorListAdapter(Activity activity, List<SensorDetails> list) {
			super(activity, R.layout.list_view_sensors, list);
			this.activity = activity;
			this.sensors = list;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater = activity.getLayoutInflater();
			View listViewItem;
			
			//getting the current item
			SensorDetails item = sensors.get(position);

			//check for the availability of sensor
			if(item.getSensor() != null) {
				//getting a view for specific list item
				listViewItem = inflater.inflate(R.layout.list_view_sensors, null, true);
			}
			else {
				//getting a view for specific list item
				listViewItem = inflater.inflate(R.layout.list_view_sensors_not_available, null, true);
			}
			
			//getting the other views
			ImageView imageViewIcon = listViewItem.findViewById(R.id.image_view_icon);
			TextView textViewType = listViewItem.findViewById(R.id.text_view_type);
			TextView textViewHints = listViewItem.findViewById(R.id.text_view_hints);
			
			//set values on the view
			int sensorIconResourceId = UtilService.getInstance().getIconIdBySensorType(item.getSensorType());
			// A resource id of zero is skipped, leaving whatever image the inflated layout already
			// shows.
			if(sensorIconResourceId != 0) {
				imageViewIcon.setImageResource(sensorIconResourceId);
			}
			textViewType.setText(UtilService.getInstance().getSensorTypeName(activity, item.getSensorType()));
			textViewHints.setText(UtilService.getInstance().getSensorHints(activity, item.getSensorType()));
			
			// These detail views are looked up only when the full layout was inflated, matching
			// the null check that chose the layout above.
			if(item.getSensor() != null) {
				//getting the views
				TextView textViewName = listViewItem.findViewById(R.id.text_view_name);
				TextView textViewVendor = listViewItem.findViewById(R.id.text_view_vendor);
				TextView textViewPower = listViewItem.findViewById(R.id.text_view_power);
				TextView textViewMaxRange = listViewItem.findViewById(R.id.text_view_max_range);
				TextView textViewDelay = listViewItem.findViewById(R.id.text_view_delay);
				TextView textViewResolution = listViewItem.findViewById(R.id.text_view_resolution);

				//set values on the view
				textViewName.setText(item.getSensor().getName());
				textViewVendor.setText(item.getSensor().getVendor());
				// The unit label is appended to the raw float returned by getPower.
				textViewPower.setText(item.getSensor().getPower() + " mA");
				textViewMaxRange.setText(String.valueOf(item.getSensor().getMaximumRange()));
				// Shown as a range of the two delays: a minimum of 10000 and a maximum of 200000
				// gives "10000 - 200000".
				textViewDelay.setText(item.getSensor().getMinDelay() + " - " + item.getSensor().getMaxDelay());
				textViewResolution.setText(String.valueOf(item.getSensor().getResolution()));
			}
			
			return listViewItem;
		}
}
