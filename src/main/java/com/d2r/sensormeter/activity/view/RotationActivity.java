/*
 * Shows live rotation vector readings. Each sensor event updates a text readout, a percentage of
 * the sensor's maximum range and a tinted intensity swatch for each axis; while rolling is on, it
 * also appends the three values to a line chart through SensorValuesChartHelper. The helper and
 * the rolling flag are the shared state: onSaveInstanceState writes them to the Bundle, and
 * initActivity either restores them or builds them fresh. The sensor is looked up during onCreate
 * and registered only between onResume and onPause, so events arrive only while the screen is
 * resumed. Floating buttons toggle rolling and clear the chart, and toolbar navigation acts as
 * back.
 */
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

public class RotationActivity extends AppCompatActivity implements SensorEventListener,
        View.OnClickListener {
    /**
     * Holds the chart series data, and is serialized into the Bundle so the chart contents survive
     * activity recreation.
     */
    private SensorValuesChartHelper sensorValuesChartHelper;
    /**
     * When false, sensor events still update the text readouts and swatches but are not added to
     * the chart.
     */
    private boolean rollOnChart = true;
    /**
     * Set by processSensor during onCreate, then read by onResume for registration and by
     * showSensorValue for the maximum range.
     */
    private Sensor sensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView, so the layout and strings are loaded
        // after the locale update.
        UtilService.getInstance().updateLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotation);
        initActivity(savedInstanceState);
        initListeners();
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Both values are read back by restoreUI when the activity is recreated.
        outState.putSerializable(SENSOR_DATA.CHART_HELPER, this.sensorValuesChartHelper);
        outState.putBoolean(SENSOR_DATA.ROLL_ON_CHART, this.rollOnChart);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //inflate menu
        getMenuInflater().inflate(R.menu.menu_sensor_data, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //handle them if required
        if (id == R.id.menu_about_sensor) { onAboutSensorScreen(); return true; }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Pairs with the unregister in onPause so the listener is active only while the activity
        // is resumed.
        SensorService.getInstance().registerSensorListener(this, this.sensor);
    }

    @Override
    protected void onPause() {

        super.onPause();
        SensorService.getInstance().unRegisterSensorListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Indexes 0 to 2 are the rotation vector's x, y and z components; any further values in
        // the array are not shown here.
        showSensorValue(event.values[0], "X", R.id.txt_value_x, R.id.txt_usage_x);
        showSensorValue(event.values[1], "Y", R.id.txt_value_y, R.id.txt_usage_y);
        showSensorValue(event.values[2], "Z", R.id.txt_value_z, R.id.txt_usage_z);

        if (this.rollOnChart) {

            LineChart lineChart = this.findViewById(R.id.chart_values);
            this.sensorValuesChartHelper.addNewEntry(lineChart, event.values);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onClick(View view) {

        // The navigation button is a child of the Toolbar, so any view whose parent is a Toolbar
        // is treated as back before the id switch runs.
        if (view.getParent() instanceof Toolbar) { this.onBackPressed(); return; }

        switch (view.getId()) {
            case R.id.fab_chart_play_pause:
                this.onPlayOrPauseChart();
                break;
            case R.id.fab_chart_clear:
                this.onClearChart();
                break;
        }
    }

    private void initActivity(Bundle savedInstanceState) {

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        ImageView imageView = findViewById(R.id.image_view_icon);
        imageView.setImageResource(R.mipmap.ic_rotation_vector);

        // A fresh start is assumed when there is no Bundle, when the helper key is absent or when
        // its value is null; only a non-null saved helper leads to restoreUI.
        boolean showInitialInfo = savedInstanceState == null || !savedInstanceState.containsKey(SENSOR_DATA.CHART_HELPER) ||
                                  savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER) == null;

        if (!showInitialInfo) {

            this.restoreUI(savedInstanceState);
        } else {

            // A fresh start builds a new helper and may show the rate dialog, while a restored
            // start skips the dialog.
            this.initChart();
            //Show review dialog if required
            UtilService.getInstance().checkAndShowRateThisAppDialog(this);
        }

        // Runs on both branches, so this.sensor is set before onResume registers the listener.
        this.processSensor();
    }

    private void initListeners() {

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);

        FloatingActionButton fabPlayPause = this.findViewById(R.id.fab_chart_play_pause);
        fabPlayPause.setOnClickListener(this);

        FloatingActionButton fabClear = this.findViewById(R.id.fab_chart_clear);
        fabClear.setOnClickListener(this);
    }

    private void restoreUI(Bundle savedInstanceState) {

        this.sensorValuesChartHelper = (SensorValuesChartHelper)savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER);
        this.rollOnChart = savedInstanceState.getBoolean(SENSOR_DATA.ROLL_ON_CHART);

        LineChart lineChart = this.findViewById(R.id.chart_values);
        // Redraws the chart from the restored helper's data, and the next call syncs the button
        // icon with the restored flag.
        this.sensorValuesChartHelper.refresh(lineChart);

        this.setPlayOrPauseButton();
    }

    private void processSensor() {

        this.sensor = SensorService.getInstance().getSensorByType(this, Sensor.TYPE_ROTATION_VECTOR);
    }

    private void initChart() {

        ImageView imageView = findViewById(R.id.image_view_icon);
        imageView.setImageResource(R.mipmap.ic_rotation_vector);

        //Number of series [x, y, z]
        this.sensorValuesChartHelper = new SensorValuesChartHelper(3);
        this.sensorValuesChartHelper.setDecimalPlaceToShow(1);

        //labels
        List<String> labels = new ArrayList<>();
        // Labels, and the colors below, are added in x, y, z order to match the three series and
        // the order of event.values passed to addNewEntry.
        labels.add(this.getString(R.string.x_axis));
        labels.add(this.getString(R.string.y_axis));
        labels.add(this.getString(R.string.z_axis));
        this.sensorValuesChartHelper.setLabels(labels);

        //Colors
        List<Integer> colors = new ArrayList<>();
        colors.add(this.getResources().getColor(R.color.color_x_axis));
        colors.add(this.getResources().getColor(R.color.color_y_axis));
        colors.add(this.getResources().getColor(R.color.color_z_axis));
        this.sensorValuesChartHelper.setColors(colors);

        this.sensorValuesChartHelper.setDescription(this.getString(R.string.rotation));
    }

    private void onAboutSensorScreen() {

        Intent intent = new Intent(this, AboutSensorActivity.class);
        // AboutSensorActivity receives the display name and the platform type string as extras.
        intent.putExtra("sensorName", this.getString(R.string.rotation));
        intent.putExtra("sensorType", Sensor.STRING_TYPE_ROTATION_VECTOR);
        startActivity(intent);
    }

    private void onPlayOrPauseChart() {

        // The new flag takes effect on the next sensor event, and the chart keeps its existing
        // entries.
        this.rollOnChart = !this.rollOnChart;
        this.setPlayOrPauseButton();
    }

    private void onClearChart() {

        LineChart lineChart = this.findViewById(R.id.chart_values);
        this.sensorValuesChartHelper.clearChart(lineChart);
    }

    private void setPlayOrPauseButton() {

        FloatingActionButton fabPlayPause = this.findViewById(R.id.fab_chart_play_pause);
        // A pause icon is shown while the chart is rolling and a play icon while it is paused.
        fabPlayPause.setImageResource(this.rollOnChart ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    private void showSensorValue(float value, String axis, int txtValueId, int txtUsageId) {

        //Display formatted value
        String valueFormatted = String.format("%,.3f", value);
        // The format %,.3f uses the default locale and gives grouping separators and three
        // decimals, e.g. 1234.5 becomes 1,234.500 in an English locale.
        TextView txtValueAxis = findViewById(txtValueId);
        txtValueAxis.setText(this.getString(R.string.axis_value_formatted, axis, valueFormatted));

        //Usage of range
        String usagePercentage = UtilService.getInstance().calculatePercentageInText(value, this.sensor.getMaximumRange());
        // The percentage is computed against the sensor's maximum range, so this.sensor must
        // already be set.
        TextView txtUsage = findViewById(txtUsageId);
        txtUsage.setText(this.getString(R.string.percent_value_formatted, usagePercentage));

        // Maps the absolute value onto 0 to 255 with magnitude capped at 1. For -0.5, min(1, 0.5)
        // / 1 * 255 = 127.5, which is truncated to 127, and any magnitude of 1 or more gives 255.
        int maxRadianValue = 1;
        maxRadianValue = (int)(Math.min(maxRadianValue, Math.abs(value)) / maxRadianValue * 255F);
        maxRadianValue = Math.min(maxRadianValue, 255); //Fail safe condition

        // Each axis keeps one channel at 255 and lowers the other two by the intensity, so 0 is
        // white and full intensity is red for x, blue for y and green for z; an intensity of 127
        // turns the x swatch to rgb(255, 128, 128).
        switch (axis.toLowerCase()) {

            case "x": {

                TextView txtIntensityX = findViewById(R.id.txt_x_intensity_color);
                txtIntensityX.setBackgroundColor(Color.rgb(255, 255 - maxRadianValue, 255 - maxRadianValue));
                break;
            }
            case "y": {

                TextView txtIntensityY = findViewById(R.id.txt_y_intensity_color);
                txtIntensityY.setBackgroundColor(Color.rgb(255 - maxRadianValue, 255 - maxRadianValue, 255));
                break;
            }
            case "z": {

                TextView txtIntensityZ = findViewById(R.id.txt_z_intensity_color);
                txtIntensityZ.setBackgroundColor(Color.rgb(255 - maxRadianValue, 255, 255 - maxRadianValue));
                break;
            }
        }
    }
}
