/*
 * Shows live magnetometer readings for the X, Y and Z axes and streams them into a line chart.
 * Each axis gets a number, a share of the sensor's maximum range and a tinted swatch. onCreate
 * resolves the sensor and either builds or restores the chart helper. onResume and onPause
 * register and release this activity as the listener, so onSensorChanged only runs while the
 * screen is in the foreground. The chart helper and the play/pause flag are the shared state: both
 * are written to the saved-instance bundle and read back on recreation, so the chart survives
 * rotation.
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

public class MagneticFieldActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {

    /**
     * Holds the chart series and settings. It is created in initChart or deserialized in
     * restoreUI, and must be set before the first sensor event reaches onSensorChanged.
     */
    private SensorValuesChartHelper sensorValuesChartHelper;

    /**
     * When false, new readings still update the text views but are not added to the chart. The
     * play/pause button toggles it, and it is kept across recreation.
     */
    private boolean rollOnChart = true;

    /**
     * Assigned in processSensor during onCreate, before onResume registers it; showSensorValue
     * reads its maximum range on every event.
     */
    private Sensor sensor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locale is applied before super.onCreate so the layout inflated next uses the chosen
        // language.
        UtilService.getInstance().updateLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magnetic_field);
        initActivity(savedInstanceState);
        initListeners();
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper is stored as a Serializable so the plotted history survives a configuration
        // change; initActivity checks for this key to choose between restore and a fresh setup.
        outState.putSerializable(SENSOR_DATA.CHART_HELPER, sensorValuesChartHelper);
        outState.putBoolean(SENSOR_DATA.ROLL_ON_CHART, rollOnChart);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sensor_data, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_about_sensor) {
            onAboutSensorScreen();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits sensor callbacks to the time the
        // activity is visible.
        SensorService.getInstance().registerSensorListener( this, sensor);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SensorService.getInstance().unRegisterSensorListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Many sensors return 3 values, one for each axis.
        showSensorValue(event.values[0], "X", R.id.txt_value_x, R.id.txt_usage_x);
        showSensorValue(event.values[1], "Y", R.id.txt_value_y, R.id.txt_usage_y);
        showSensorValue(event.values[2], "Z", R.id.txt_value_z, R.id.txt_usage_z);

        // A paused chart skips only the plotting; the numeric readouts above keep updating.
        if(rollOnChart) {
            LineChart chart = findViewById(R.id.chart_values);
            sensorValuesChartHelper.addNewEntry(chart, event.values);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onClick(View v) {
        // The toolbar's navigation button is recognized by its Toolbar parent rather than by an
        // id, and is handled as back.
        if(v.getParent() instanceof Toolbar) {
            onBackPressed();
        }
        else {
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


    private void initActivity(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView imageViewIcon = findViewById(R.id.image_view_icon);
        imageViewIcon.setImageResource(R.mipmap.ic_magnetic_field);

        // Restores only when the bundle carries a non-null chart helper; a first launch, or a
        // bundle without the helper, builds a fresh chart.
        boolean restore = savedInstanceState != null
                && savedInstanceState.containsKey(SENSOR_DATA.CHART_HELPER)
                && savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER) != null;

        if(restore) {
            restoreUI(savedInstanceState);
        }
        else {
            initChart();
            // The rate-this-app check runs only on a fresh start, not when the activity is
            // recreated after rotation.
            UtilService.getInstance().checkAndShowRateThisAppDialog(this);
        }

        // Runs after either branch, so the sensor is resolved on both a fresh start and a restore.
        processSensor();
    }

    private void initListeners() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);

        FloatingActionButton fab = findViewById(R.id.fab_chart_play_pause);
        fab.setOnClickListener(this);

        FloatingActionButton fabClear = findViewById(R.id.fab_chart_clear);
        fabClear.setOnClickListener(this);

    }

    private void restoreUI(Bundle savedInstanceState) {
        sensorValuesChartHelper = (SensorValuesChartHelper) savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER);
        rollOnChart = savedInstanceState.getBoolean(SENSOR_DATA.ROLL_ON_CHART);
        LineChart chart = findViewById(R.id.chart_values);
        sensorValuesChartHelper.refresh(chart);
        // The restored flag may be false, so the button icon is re-synced to match it instead of
        // keeping the layout default.
        setPlayOrPauseButton();
    }

    private void processSensor() {
        sensor = SensorService.getInstance().getSensorByType(this, Sensor.TYPE_MAGNETIC_FIELD);
    }

    private void initChart() {
        ImageView imageViewIcon = findViewById(R.id.image_view_icon);
        imageViewIcon.setImageResource(R.mipmap.ic_magnetic_field);

        // Three series, one per axis; the labels and colors below are added in the same X, Y, Z
        // order as event.values.
        sensorValuesChartHelper = new SensorValuesChartHelper(3);
        sensorValuesChartHelper.setDecimalPlaceToShow(2);

        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.x_axis));
        labels.add(getString(R.string.y_axis));
        labels.add(getString(R.string.z_axis));
        sensorValuesChartHelper.setLabels(labels);

        List<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.color_x_axis));
        colors.add(getResources().getColor(R.color.color_y_axis));
        colors.add(getResources().getColor(R.color.color_z_axis));
        sensorValuesChartHelper.setColors(colors);

        sensorValuesChartHelper.setDescription(getString(R.string.magnetic_field));
        sensorValuesChartHelper.setRefreshRate(SensorValuesChartHelper.REFRESH_RATE.FASTER);
    }

    private void onAboutSensorScreen() {
        Intent i = new Intent(this, AboutSensorActivity.class);
        i.putExtra("sensorName", getString(R.string.magnetic_field));
        i.putExtra("sensorType", Sensor.STRING_TYPE_MAGNETIC_FIELD);
        startActivity(i);
    }

    private void onPlayOrPauseChart() {
        rollOnChart = !rollOnChart;
        setPlayOrPauseButton();
    }

    private void onClearChart() {
        LineChart chart = findViewById(R.id.chart_values);
        sensorValuesChartHelper.clearChart(chart);
    }

    private void setPlayOrPauseButton() {
        FloatingActionButton fab = findViewById(R.id.fab_chart_play_pause);
        // The icon shows the action available: pause while the chart is rolling, play while it is
        // paused.
        fab.setImageResource(rollOnChart ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    private void showSensorValue(float axisValue, String axis, int textViewId, int textViewPercentageId) {
        // Two decimals with locale grouping, e.g. 1234.567 becomes "1,234.57" in an English
        // locale.
        String axisValueString = String.format("%,.2f", axisValue);
        TextView textView;

        textView = findViewById(textViewId);
        textView.setText(getString(R.string.axis_value_formatted, axis, axisValueString));

        String percentage = UtilService.getInstance().calculatePercentageInText(axisValue, sensor.getMaximumRange());
        textView = findViewById(textViewPercentageId);
        textView.setText(getString(R.string.percent_value_formatted, percentage));

        // The magnitude is truncated and capped at 255 to fit a color channel, e.g. -40.7 gives 40
        // and 300 gives 255.
        int intensity = Math.min((int) Math.abs(axisValue), 255);

        // Each axis fades a different pair of channels from white. Intensity 40 gives X
        // (255,215,215) reddish, Y (215,215,255) bluish and Z (215,255,215) greenish; intensity
        // 255 gives pure red, blue or green.
        switch(axis.toLowerCase()) {
            case "x":
                textView = findViewById(R.id.txt_x_intensity_color);
                textView.setBackgroundColor(Color.rgb(255, 255 - intensity, 255 - intensity));
                break;
            case "y":
                textView = findViewById(R.id.txt_y_intensity_color);
                textView.setBackgroundColor(Color.rgb(255 - intensity, 255 - intensity, 255));
                break;
            case "z":
                textView = findViewById(R.id.txt_z_intensity_color);
                textView.setBackgroundColor(Color.rgb(255 - intensity, 255, 255 - intensity));
        }
    }

}
