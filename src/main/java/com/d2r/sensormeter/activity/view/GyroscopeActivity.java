/*
 * Shows live gyroscope readings for the X, Y and Z axes three ways: as text, as a share of the
 * sensor's maximum range, and as a tinted intensity swatch per axis. Each reading is also fed into
 * a three-series line chart. onCreate builds the chart helper fresh or takes it from the saved
 * instance state, then looks up the gyroscope; onResume registers this activity as its listener
 * and onPause unregisters it. Each onSensorChanged call updates the three axes through
 * showSensorValue and appends to the chart only while rollOnChart is true. The helper and that
 * flag are saved on configuration changes so the plotted series and paused state survive rotation.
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

public class GyroscopeActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {

    private static final String INTENT_SENSOR_NAME = "sensorName";
    private static final String INTENT_SENSOR_TYPE = "sensorType";
    /**
     * Upper bound of an 8-bit colour channel in Color.rgb; a full-strength reading lowers the
     * other two channels of a swatch from this value down to zero.
     */
    private static final int MAX_COLOR_STATUS = 255;

    private Sensor sensor;
    /**
     * Starts true so a fresh screen plots readings at once; the play/pause button flips it, and it
     * is saved and restored together with the chart helper.
     */
    private boolean rollOnChart = true;
    /**
     * Holds the plotted series; it is written into the saved-state bundle as a Serializable, which
     * is why restoreUI gets it back by cast instead of rebuilding it.
     */
    private SensorValuesChartHelper sensorValuesChartHelper;

    /**
     * The locale update runs before super.onCreate and setContentView, so the layout and strings
     * are inflated after it; initActivity also resolves the sensor here, so it is set by the time
     * onResume registers the listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilService.getInstance().updateLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gyroscope);
        initActivity(savedInstanceState);
        initListeners();
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys are read back in initActivity and restoreUI; without them a rotation would
        // start a new empty chart and switch a paused chart back to recording.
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
        int menuItemId = item.getItemId();
        if (menuItemId == R.id.menu_about_sensor) {
            onAboutSensorScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so readings only arrive while the screen is in the foreground.
        SensorService.getInstance().registerSensorListener(this, sensor);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SensorService.getInstance().unRegisterSensorListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Indexes 0, 1 and 2 of the event values are taken as X, Y and Z, the same order as the
        // labels and colours given to the chart helper in initChart.
        showSensorValue(event.values[0], "X", R.id.txt_value_x, R.id.txt_usage_x);
        showSensorValue(event.values[1], "Y", R.id.txt_value_y, R.id.txt_usage_y);
        showSensorValue(event.values[2], "Z", R.id.txt_value_z, R.id.txt_usage_z);

        // While paused, the text and swatches keep updating and only the chart stops receiving
        // entries; the whole values array is passed so each of the three series gets one point.
        if (rollOnChart) {
            LineChart lineChart = findViewById(R.id.chart_values);
            sensorValuesChartHelper.addNewEntry(lineChart, event.values);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Common Method to handle activity view clicks
     *
     * @param view view on which user clicked.
     */
    @Override
    public void onClick(View view) {
        // The toolbar's navigation button is a child of the Toolbar, so a click whose parent is a
        // Toolbar is treated as the back arrow before the id switch is consulted.
        if (view.getParent() instanceof Toolbar) {
            onBackPressed();
            return;
        }

        switch (view.getId()) {
            case R.id.fab_chart_play_pause:
                onPlayOrPauseChart();
                break;

            case R.id.fab_chart_clear:
                onClearChart();
                break;

            default:
                break;
        }
    }

    //--------------------------------------------------------------------
    // common methods
    //--------------------------------------------------------------------

    private void initActivity(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageView imageViewIcon = findViewById(R.id.image_view_icon);
        imageViewIcon.setImageResource(R.mipmap.ic_gyroscope);

        // re-create time serious data on change orientation.
        boolean restoreUI = savedInstanceState != null && savedInstanceState.containsKey(SENSOR_DATA.CHART_HELPER)
                && savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER) != null;
        // The bundle only counts as restorable when the helper key is present and non-null;
        // otherwise a new chart is built and the rate dialog check runs, so that check happens on
        // fresh starts but not after rotation.
        if (restoreUI) {
            restoreUI(savedInstanceState);
        } else {
            initChart();
            UtilService.getInstance().checkAndShowRateThisAppDialog(this);
        }

        // Runs on both paths, so the sensor is looked up again on every creation rather than kept
        // in the bundle.
        processSensor();
    }

    private void initListeners() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);

        FloatingActionButton fabPlayOrPause = findViewById(R.id.fab_chart_play_pause);
        fabPlayOrPause.setOnClickListener(this);

        FloatingActionButton fabClear = findViewById(R.id.fab_chart_clear);
        fabClear.setOnClickListener(this);
    }

    private void restoreUI(Bundle savedInstanceState) {
        // The stored helper still holds the recorded points; refresh redraws them into the newly
        // inflated chart view, and the button icon is then synced to the restored flag.
        sensorValuesChartHelper = (SensorValuesChartHelper) savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER);
        rollOnChart = savedInstanceState.getBoolean(SENSOR_DATA.ROLL_ON_CHART);

        LineChart lineChart = findViewById(R.id.chart_values);
        sensorValuesChartHelper.refresh(lineChart);
        setPlayOrPauseButton();
    }

    private void processSensor() {
        sensor = SensorService.getInstance().getSensorByType(this, Sensor.TYPE_GYROSCOPE);
    }

    private void initChart() {
        ImageView imageViewIcon = findViewById(R.id.image_view_icon);
        imageViewIcon.setImageResource(R.mipmap.ic_gyroscope);

        // Three series, one per axis, shown with one decimal place; labels and colours are passed
        // in X, Y, Z order so each series lines up with its index in event.values.
        sensorValuesChartHelper = new SensorValuesChartHelper(3);
        sensorValuesChartHelper.setDecimalPlaceToShow(1);

        List<String> chartLabelList = new ArrayList<>();
        chartLabelList.add(getString(R.string.x_axis));
        chartLabelList.add(getString(R.string.y_axis));
        chartLabelList.add(getString(R.string.z_axis));
        sensorValuesChartHelper.setLabels(chartLabelList);

        List<Integer> chartColorList = new ArrayList<>();
        chartColorList.add(getResources().getColor(R.color.color_x_axis));
        chartColorList.add(getResources().getColor(R.color.color_y_axis));
        chartColorList.add(getResources().getColor(R.color.color_z_axis));
        sensorValuesChartHelper.setColors(chartColorList);

        sensorValuesChartHelper.setDescription(getString(R.string.gyroscope));
        sensorValuesChartHelper.setRefreshRate(SensorValuesChartHelper.REFRESH_RATE.FASTER);
    }

    private void onAboutSensorScreen() {
        // Passes the localized display name and the platform's string type for the gyroscope under
        // the sensorName and sensorType keys.
        Intent i = new Intent(GyroscopeActivity.this, AboutSensorActivity.class);
        i.putExtra(INTENT_SENSOR_NAME, getString(R.string.gyroscope));
        i.putExtra(INTENT_SENSOR_TYPE, Sensor.STRING_TYPE_GYROSCOPE);
        startActivity(i);
    }

    private void onPlayOrPauseChart() {
        // Only the flag and the icon change; entries already on the chart stay, and readings that
        // arrive while paused are never handed to the helper.
        rollOnChart = !rollOnChart;
        setPlayOrPauseButton();
    }

    private void onClearChart() {
        LineChart lineChart = findViewById(R.id.chart_values);
        // Empties the chart only; the play/pause state is left as it is, so a recording chart
        // keeps filling straight away.
        sensorValuesChartHelper.clearChart(lineChart);
    }

    private void setPlayOrPauseButton() {
        FloatingActionButton fabPlayOrPause = findViewById(R.id.fab_chart_play_pause);
        // Pause icon while recording and play icon while paused, so the icon shows what a tap will
        // do.
        fabPlayOrPause.setImageResource(rollOnChart ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    private void showSensorValue(float value, String axis, int txtValueId, int txtPercentValueId) {

        // show axis value
        String showAxisValue = String.format("%,.2f", value);
        // "%," adds locale grouping and ".2f" two decimals, e.g. 1234.5 becomes 1,234.50 in an
        // English locale; the axis letter and this text fill axis_value_formatted.
        TextView txtValue = findViewById(txtValueId);
        txtValue.setText(getString(R.string.axis_value_formatted, axis, showAxisValue));

        // show axis value percentage
        String percentageValue = UtilService.getInstance().calculatePercentageInText(value, sensor.getMaximumRange());
        // The percentage is taken against the sensor's reported maximum range, so the same reading
        // can show different shares on different devices.
        TextView txtPercentValue = findViewById(txtPercentValueId);
        txtPercentValue.setText(getString(R.string.percent_value_formatted, percentageValue));

        // show intensity status
        int maxRange = 10;
        // The magnitude is capped at 10 and scaled to 0–255 whatever its sign, e.g. -4 gives
        // 4/10*255 = 102, and 12 is capped to 10 and gives 255.
        float tempValue = Math.min(maxRange, Math.abs(value));
        int strength = (int) ((tempValue / maxRange) * MAX_COLOR_STATUS);
        strength = Math.min(strength, MAX_COLOR_STATUS);

        // The axis is matched lower-cased, so callers pass "X", "Y" or "Z". Each axis keeps one
        // channel at 255 and lowers the other two by strength, so zero is white and full strength
        // is pure red for X, blue for Y and green for Z; e.g. 102 on X gives rgb(255, 153, 153).
        switch (axis.toLowerCase()) {

            case "x":
                TextView txtXStatus = findViewById(R.id.txt_x_intensity_color);
                txtXStatus.setBackgroundColor(Color.rgb(MAX_COLOR_STATUS, (MAX_COLOR_STATUS - strength), (MAX_COLOR_STATUS - strength)));
                break;

            case "y":
                TextView txtYStatus = findViewById(R.id.txt_y_intensity_color);
                txtYStatus.setBackgroundColor(Color.rgb((MAX_COLOR_STATUS - strength), (MAX_COLOR_STATUS - strength), MAX_COLOR_STATUS));
                break;

            case "z":
                TextView txtZStatus = findViewById(R.id.txt_z_intensity_color);
                txtZStatus.setBackgroundColor(Color.rgb((MAX_COLOR_STATUS - strength), MAX_COLOR_STATUS, (MAX_COLOR_STATUS - strength)));
                break;
        }
    }
}
