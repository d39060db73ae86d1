package com.d2r.sensormeter.activity.view;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.activity.util.SavedInstance.SENSOR_DATA;
import com.d2r.sensormeter.components.SensorValuesChartHelper;
import com.d2r.sensormeter.service.AdMobService;
import com.d2r.sensormeter.service.SensorService;
import com.d2r.sensormeter.service.UtilService;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Live accelerometer screen: X, Y and Z values, percent of maximum range, a colour intensity per
 * axis, and a three-line chart that can be paused and cleared.
 */
public class AccelerometerActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {

	private Sensor sensor;
	private SensorValuesChartHelper sensorValuesChartHelper;
	private boolean rollOnChart;

	{
		// The chart rolls by default; restoreUI overrides this with the saved state.
		rollOnChart = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UtilService.getInstance().updateLocale(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accelerometer);

		//init activity
		initActivity(savedInstanceState);
		//init listeners
		initListeners();
		//init ads banner
		AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The helper holds the plotted history, so saving it keeps the chart across rotation;
		// SensorValuesChartHelper must stay Serializable.
		outState.putSerializable(SENSOR_DATA.CHART_HELPER, sensorValuesChartHelper);
		outState.putBoolean(SENSOR_DATA.ROLL_ON_CHART, rollOnChart);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sensor_data, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.menu_about_sensor:
				onAboutSensorScreen();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// register sensor listener
		SensorService.getInstance().registerSensorListener(this, sensor);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// un-register sensor listener
		SensorService.getInstance().unRegisterSensorListener(this);
	}

	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// show the axis wise details
		showSensorValue(event.values[0], "X", R.id.txt_value_x, R.id.txt_usage_x);
		showSensorValue(event.values[1], "Y", R.id.txt_value_y, R.id.txt_usage_y);
		showSensorValue(event.values[2], "Z", R.id.txt_value_z, R.id.txt_usage_z);

		// While paused, the text values keep updating but no entries are added to the chart.
		if (rollOnChart) {
			// add the read values to the chart
			LineChart chartValues = findViewById(R.id.chart_values);
			sensorValuesChartHelper.addNewEntry(chartValues, event.values);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getParent() instanceof Toolbar) {
			onBackPressed();
		} else {
			// Reached only for non-toolbar views, which are the two chart buttons.
			switch (v.getId()) {
				case R.id.fab_chart_play_pause:
					onPlayOrPauseChart();
					break;
				case R.id.fab_chart_clear:
					onClearChart();
					break;
			}
		}
	}

	/**
	 * method: to initialize the activity
	 */
	private void initActivity(Bundle savedInstanceState) {
		//set the tool bar
		setSupportActionBar(findViewById(R.id.toolbar));

		//Set top icon
		ImageView imageViewIcon = findViewById(R.id.image_view_icon);
		imageViewIcon.setImageResource(R.mipmap.ic_accelerometer);

		//set sensor value chart
		boolean isRestored =
				savedInstanceState != null &&
						savedInstanceState.containsKey(SENSOR_DATA.CHART_HELPER) &&
						savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER) != null;
		//check if data can be restored
		if (isRestored) {
			// Restores only when a non-null helper was saved; otherwise a fresh chart is built.
			restoreUI(savedInstanceState);
		} else {
			//initialize chart
			initChart();
			//show rate this app dialog
			UtilService.getInstance().checkAndShowRateThisAppDialog(this);
		}
		//process sensor
		processSensor();
	}

	private void initListeners() {
		// set the toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(this);

		//listeners for the fab button
		FloatingActionButton fabPlayPause = findViewById(R.id.fab_chart_play_pause);
		fabPlayPause.setOnClickListener(this);

		FloatingActionButton fabClear = findViewById(R.id.fab_chart_clear);
		fabClear.setOnClickListener(this);
	}

	/**
	 * Method: To restore data from saved instance
	 *
	 * @param savedInstanceState
	 */
	private void restoreUI(Bundle savedInstanceState) {

		this.sensorValuesChartHelper = (SensorValuesChartHelper) savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER);
		this.rollOnChart = savedInstanceState.getBoolean(SENSOR_DATA.ROLL_ON_CHART);

		LineChart chartValues = findViewById(R.id.chart_values);
		// Redraws the restored entries onto the newly inflated chart view.
		sensorValuesChartHelper.refresh(chartValues);

		//set appropriate action on play/pause buttons
		setPlayOrPauseButton();
	}

	/**
	 * method: to process the sensor
	 */
	private void processSensor() {
		//set the sensor type and sensor
		sensor = SensorService.getInstance().getSensorByType(this, Sensor.TYPE_ACCELEROMETER);
	}

	/**
	 * Method: To initialize chart
	 */
	private void initChart() {
		//set chart
		sensorValuesChartHelper = new SensorValuesChartHelper(3);

		sensorValuesChartHelper.setDecimalPlaceToShow(1);

		//set axis labels
		List<String> labels = new ArrayList<String>();
		labels.add(getString(R.string.x_axis));
		labels.add(getString(R.string.y_axis));
		labels.add(getString(R.string.z_axis));
		sensorValuesChartHelper.setLabels(labels);

		//set axis colors
		//set list of colors
		List<Integer> colors = new ArrayList<Integer>();
		colors.add(getResources().getColor(R.color.color_x_axis));
		colors.add(getResources().getColor(R.color.color_y_axis));
		colors.add(getResources().getColor(R.color.color_z_axis));
		sensorValuesChartHelper.setColors(colors);

		//set sensor legend
		sensorValuesChartHelper.setDescription(getString(R.string.accelerometer));

	}

	/**
	 * Method: To open about sensor screen
	 */
	private void onAboutSensorScreen() {
		//process sensors data
		Intent sensorDataIntent = new Intent(this, AboutSensorActivity.class);
		sensorDataIntent.putExtra("sensorName", getString(R.string.accelerometer));
		// AboutSensorActivity uses sensorType to pick the HTML asset and sensorName for the title.
		sensorDataIntent.putExtra("sensorType", Sensor.STRING_TYPE_ACCELEROMETER);
		startActivity(sensorDataIntent);
	}

	/**
	 * Method: To play pause chart live roll
	 */
	private void onPlayOrPauseChart() {
		// Toggling only decides whether new readings are charted; existing entries stay.
		this.rollOnChart = !this.rollOnChart;
		setPlayOrPauseButton();
	}

	/**
	 * Method: To clear the chart
	 */
	private void onClearChart() {
		LineChart chartValues = findViewById(R.id.chart_values);
		sensorValuesChartHelper.clearChart(chartValues);
	}

	/**
	 * Method: To set play or pause images
	 */
	private void setPlayOrPauseButton() {
		// set appropriate action on play/pause/resume buttons
		((FloatingActionButton) findViewById(R.id.fab_chart_play_pause)).setImageResource(rollOnChart ? R.drawable.ic_pause : R.drawable.ic_play);
	}

	/**
	 * method: to show the sensor value on screen based on axis
	 *
	 * @param valueToShow
	 * @param axisToShow
	 * @param textViewValueResourceId
	 * @param textViewUsageResourceId
	 */
	private void showSensorValue(float valueToShow, String axisToShow, int textViewValueResourceId, int textViewUsageResourceId) {

		//show value
		String sensorValue = String.format("%,.1f", valueToShow);

		// set text to value text view
		TextView textViewValue = findViewById(textViewValueResourceId);
		//Show text value
		String valueText = getString(R.string.axis_value_formatted, axisToShow, sensorValue);
		textViewValue.setText(valueText);

		//text view used to show percentage usage
		String percentValue = UtilService.getInstance().calculatePercentageInText(valueToShow, sensor.getMaximumRange());
		TextView textViewPercent = findViewById(textViewUsageResourceId);
		String valuePercentText = getString(R.string.percent_value_formatted, percentValue);
		textViewPercent.setText(valuePercentText);

		// calculate the intensity of the color, show more intense color if the intensity is large
		double absValueToShow = valueToShow;
		// absValueToShow will contain absolute value of the sensors value, it should be less than or equal to 9.8
		absValueToShow = Math.abs(absValueToShow);
		// The magnitude is capped at 9.8 m/s², about one g, so stronger readings show full colour.
		absValueToShow = Math.min(absValueToShow, 9.8);

		// Scales 0–9.8 to 0–255, for example 4.9 gives (4.9 / 9.8) * 255 = 127.
		int intensity = (int) ((absValueToShow / 9.8) * 255);
		// Keeps the value within Color.rgb's 0–255 range.
		intensity = Math.min(intensity, 255);

		// X tints toward red, Y toward blue and Z toward green; full intensity gives the pure
		// colour. Any other axis label leaves the colours unchanged.
		switch (axisToShow.toLowerCase()) {
			case "x":
				findViewById(R.id.txt_x_intensity_color).setBackgroundColor(Color.rgb(255, 255 - intensity, 255 - intensity));
				break;
			case "y":
				findViewById(R.id.txt_y_intensity_color).setBackgroundColor(Color.rgb(255 - intensity, 255 - intensity, 255));
				break;
			case "z":
				findViewById(R.id.txt_z_intensity_color).setBackgroundColor(Color.rgb(255 - intensity, 255, 255 - intensity));
				break;
		}

	}
}
