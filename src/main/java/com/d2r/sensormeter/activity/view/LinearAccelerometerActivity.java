/*
 * Shows live linear acceleration on the X, Y and Z axes as text, as a share of the sensor's
 * maximum range, and as a colour swatch per axis. Each reading is also plotted on a three-series
 * line chart. onCreate either builds the chart helper or restores it from the saved instance
 * state, then resolves the sensor; onResume registers this activity as its listener and onPause
 * unregisters it. showSensorValue handles one axis at a time, while the chart receives the whole
 * reading only when rollOnChart is true; that flag and the helper are saved across configuration
 * changes.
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

public class LinearAccelerometerActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {

    private static final String INTENT_SENSOR_NAME = "sensorName";
    private static final String INTENT_SENSOR_TYPE = "sensorType";
    /**
     * Largest value of an 8-bit colour channel; a strength equal to it drives the two dimmed
     * channels of a swatch to zero.
     */
    private static final int MAX_COLOR_STATUS = 255;

    private Sensor sensor;
    /**
     * Recording is on by default; the play/pause button toggles it, and it is restored with the
     * helper after rotation.
     */
    private boolean rollOnChart = true;
    /**
     * Serialized into the saved-state bundle so the plotted history survives recreation of the
     * activity.
     */
    private SensorValuesChartHelper sensorValuesChartHelper;

    /**
     * Locale is updated before super.onCreate and setContentView, so inflation happens after it;
     * the sensor is resolved inside initActivity so onResume can register for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilService.getInstance().updateLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_accelerometer);
        initActivity(savedInstanceState);
        initListeners();
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in initActivity and restoreUI; dropping them would clear the chart on rotation
        // and resume a paused chart.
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
        // Matched by the unregister in onPause, so events stop while the screen is hidden.
        SensorService.getInstance().registerSensorListener(this, sensor);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SensorService.getInstance().unRegisterSensorListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Values 0, 1 and 2 are shown as X, Y and Z, the same order used for the chart labels and
        // colours.
        showSensorValue(event.values[0], "X", R.id.txt_value_x, R.id.txt_usage_x);
        showSensorValue(event.values[1], "Y", R.id.txt_value_y, R.id.txt_usage_y);
        showSensorValue(event.values[2], "Z", R.id.txt_value_z, R.id.txt_usage_z);

        // Text and swatches update on every event, but chart entries are only added while
        // recording; the full values array feeds the three series.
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
        // Clicks from the toolbar's navigation button, whose parent is the Toolbar, act as back
        // before the id switch runs.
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

        ImageView txtImage = findViewById(R.id.image_view_icon);
        txtImage.setImageResource(R.mipmap.ic_linear_accelerometer);

        // re-create time serious data on change orientation.
        boolean restoreUI = savedInstanceState != null && savedInstanceState.containsKey(SENSOR_DATA.CHART_HELPER)
                && savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER) != null;
        // A saved helper is used only if its key exists and holds a non-null value; the fresh path
        // builds the chart and runs the rate dialog check, which restored starts skip.
        if (restoreUI) {
            restoreUI(savedInstanceState);
        } else {
            initChart();
            UtilService.getInstance().checkAndShowRateThisAppDialog(this);
        }

        // The sensor is looked up on every creation, on either path.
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
        // The restored helper still holds earlier points; refresh draws them into the new chart
        // view, and the icon follows the restored flag.
        sensorValuesChartHelper = (SensorValuesChartHelper) savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER);
        rollOnChart = savedInstanceState.getBoolean(SENSOR_DATA.ROLL_ON_CHART);

        LineChart lineChart = findViewById(R.id.chart_values);
        sensorValuesChartHelper.refresh(lineChart);
        setPlayOrPauseButton();
    }

    private void processSensor() {
        // Stored in the field that onResume registers for and that showSensorValue reads the
        // maximum range from.
        sensor = SensorService.getInstance().getSensorByType(this, Sensor.TYPE_LINEAR_ACCELERATION);
    }

    private void initChart() {
        ImageView txtImage = findViewById(R.id.image_view_icon);
        txtImage.setImageResource(R.mipmap.ic_linear_accelerometer);

        // Three series with two decimal places; labels and colours go in X, Y, Z order so each
        // series matches its index in event.values.
        sensorValuesChartHelper = new SensorValuesChartHelper(3);
        sensorValuesChartHelper.setDecimalPlaceToShow(2);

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

        // No refresh rate is set here, so the helper keeps the rate it starts with.
        sensorValuesChartHelper.setDescription(getString(R.string.linear_accelerometer));
    }

    private void onAboutSensorScreen() {
        // Puts the localized name and the platform's linear acceleration type string under the
        // sensorName and sensorType keys.
        Intent i = new Intent(LinearAccelerometerActivity.this, AboutSensorActivity.class);
        i.putExtra(INTENT_SENSOR_NAME, getString(R.string.linear_accelerometer));
        i.putExtra(INTENT_SENSOR_TYPE, Sensor.STRING_TYPE_LINEAR_ACCELERATION);
        startActivity(i);
    }

    private void onPlayOrPauseChart() {
        // Points already plotted remain; while paused, onSensorChanged skips the helper entirely.
        rollOnChart = !rollOnChart;
        setPlayOrPauseButton();
    }

    private void onClearChart() {
        LineChart lineChart = findViewById(R.id.chart_values);
        // Clears the chart without touching rollOnChart, so a recording chart starts refilling at
        // once.
        sensorValuesChartHelper.clearChart(lineChart);
    }

    private void setPlayOrPauseButton() {
        FloatingActionButton fabPlayOrPause = findViewById(R.id.fab_chart_play_pause);
        // Shows pause while recording and play while paused.
        fabPlayOrPause.setImageResource(rollOnChart ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    private void showSensorValue(float value, String axis, int txtValueId, int txtPercentValueId) {

        // show axis value
        String showAxisValue = String.format("%,.2f", value);
        // Two decimals with locale grouping, e.g. 0.456 shows as 0.46; the result fills
        // axis_value_formatted with the axis letter.
        TextView txtValue = findViewById(txtValueId);
        txtValue.setText(getString(R.string.axis_value_formatted, axis, showAxisValue));

        // show axis value percentage
        String percentageValue = UtilService.getInstance().calculatePercentageInText(value, sensor.getMaximumRange());
        // Share of the sensor's reported maximum range, as text from UtilService.
        TextView txtPercentValue = findViewById(txtPercentValueId);
        txtPercentValue.setText(getString(R.string.percent_value_formatted, percentageValue));

        // show intensity status
        int maxRange = 50;
        // The magnitude is capped at 50 and scaled to 0–255, e.g. 12.5 gives 12.5/50*255 = 63.75,
        // truncated to 63, and 60 is capped and gives 255.
        float tempValue = Math.min(maxRange, Math.abs(value));
        int strength = (int) ((tempValue / maxRange) * MAX_COLOR_STATUS);
        strength = Math.min(strength, MAX_COLOR_STATUS);

        // Each axis keeps its own channel at 255 and subtracts strength from the other two, so 63
        // on Y gives rgb(192, 192, 255); zero is white and full strength is pure red, blue or
        // green for X, Y or Z.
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
