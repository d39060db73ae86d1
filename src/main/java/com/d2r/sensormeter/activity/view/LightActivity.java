/*
 * Shows the live ambient light reading in lux, as a share of the sensor's maximum range and as a
 * red-tinted intensity swatch, and plots it on a single-series line chart. onCreate creates the
 * chart helper or restores it from the saved instance state, then looks up the light sensor;
 * onResume registers this activity as its listener and onPause unregisters it. Each
 * onSensorChanged call refreshes the text and swatch and adds a chart entry only while rollOnChart
 * is true. That flag is toggled by the play/pause button and saved with the helper across
 * configuration changes.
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

public class LightActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {

    private static final String INTENT_SENSOR_NAME = "sensorName";
    private static final String INTENT_SENSOR_TYPE = "sensorType";
    /**
     * Top of an 8-bit colour channel; the brightness-derived strength is capped here so the swatch
     * colour stays within range.
     */
    private static final int MAX_COLOR_STATUS = 255;

    private Sensor sensor;
    /**
     * True by default so readings are plotted as soon as the screen opens; it is saved and
     * restored along with the helper.
     */
    private boolean rollOnChart = true;
    private SensorValuesChartHelper sensorValuesChartHelper;

    /**
     * The locale update precedes super.onCreate and setContentView, so inflation happens after it;
     * initActivity resolves the sensor here, before onResume needs it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilService.getInstance().updateLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light);
        initActivity(savedInstanceState);
        initListeners();
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without these keys a rotation would lose the plotted points and turn a paused chart back
        // to recording.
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
        // Paired with onPause, so light readings only arrive while the screen is in the
        // foreground.
        SensorService.getInstance().registerSensorListener(this, sensor);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SensorService.getInstance().unRegisterSensorListener(this);
    }

    private void processSensor() {
        // Called at the end of initActivity on both the fresh and the restored path, so the sensor
        // is never taken from the bundle.
        sensor = SensorService.getInstance().getSensorByType(this, Sensor.TYPE_LIGHT);
    }

    /**
     * Indicates that the sensor event returned by sensor manager.
     *
     * @param event it returns an event of sensor
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        // show light value.
        final float value = event.values[0];
        // Zero decimals with locale grouping, so 1234.6 lux shows as 1,235 in an English locale.
        String showValue = String.format("%,.0f", value);
        TextView txtValue = findViewById(R.id.txt_value);
        txtValue.setText(getString(R.string.value_lux, showValue));

        // show light value percentage
        String percentageValue = UtilService.getInstance().calculatePercentageInText(value, sensor.getMaximumRange());
        // The share is taken against sensor.getMaximumRange(), so it depends on the range the
        // device reports.
        TextView txtUsage = findViewById(R.id.txt_usage);
        txtUsage.setText(getString(R.string.percent_value_formatted, percentageValue));

        // show intensity status
        final int normalizer = 4;
        // Lux is truncated to an int, divided by 4 with integer division and capped at 255, e.g.
        // 300 lux gives 75 and rgb(255, 180, 180), 1020 lux or more gives pure red, and readings
        // under 4 lux leave the swatch white.
        int strength = Math.min(((int) value) / normalizer, MAX_COLOR_STATUS);
        TextView txtIntensityColor = findViewById(R.id.txt_intensity_color);
        txtIntensityColor.setBackgroundColor(Color.rgb(MAX_COLOR_STATUS, (MAX_COLOR_STATUS - strength), (MAX_COLOR_STATUS - strength)));

        // if chart is un-freeze then add values to chart.
        if (rollOnChart) {
            // The helper was created with a single series in initChart, so each reading adds one
            // point while recording.
            LineChart lineChart = findViewById(R.id.chart_values);
            sensorValuesChartHelper.addNewEntry(lineChart, event.values);
        }
    }

    /**
     * Indicates that sensor accuracy changed.
     *
     * @param sensor   sensor which changed accuracy.
     * @param accuracy accuracy of sensor.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // don't use this method for any purpose.
    }

    /**
     * Common Method to handle activity view clicks
     *
     * @param view view on which user clicked.
     */
    @Override
    public void onClick(View view) {
        // The toolbar's navigation button has the Toolbar as its parent, so that click is handled
        // as back before the button ids are checked.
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
        imageViewIcon.setImageResource(R.mipmap.ic_light);

        // re-create time serious data on change orientation.
        boolean restoreUI = savedInstanceState != null && savedInstanceState.containsKey(SENSOR_DATA.CHART_HELPER)
                && savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER) != null;
        // Restores only when the helper key is present and non-null; the rate dialog check runs
        // only on the fresh path, so it is skipped after rotation.
        if (restoreUI) {
            restoreUI(savedInstanceState);
        } else {
            initChart();
            UtilService.getInstance().checkAndShowRateThisAppDialog(this);
        }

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
        // The saved helper keeps its recorded points; refresh draws them into the new chart view,
        // and the icon is synced to the restored flag.
        sensorValuesChartHelper = (SensorValuesChartHelper) savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER);
        rollOnChart = savedInstanceState.getBoolean(SENSOR_DATA.ROLL_ON_CHART);

        LineChart lineChart = findViewById(R.id.chart_values);
        sensorValuesChartHelper.refresh(lineChart);
        setPlayOrPauseButton();
    }

    /**
     * Initialize required components of chart.
     */
    private void initChart() {
        ImageView imageViewIcon = findViewById(R.id.image_view_icon);
        imageViewIcon.setImageResource(R.mipmap.ic_light);

        // The swatch carries the sensor's name as text, with the intensity colour set in
        // onSensorChanged showing behind it.
        TextView txtIntensityColor = findViewById(R.id.txt_intensity_color);
        txtIntensityColor.setText(getString(R.string.light));

        // One series shown as whole numbers, matching the single lux value displayed above.
        sensorValuesChartHelper = new SensorValuesChartHelper(1);
        sensorValuesChartHelper.setDecimalPlaceToShow(0);

        List<String> chartLabelList = new ArrayList<>();
        chartLabelList.add(getString(R.string.value));
        sensorValuesChartHelper.setLabels(chartLabelList);

        List<Integer> chartColorList = new ArrayList<>();
        chartColorList.add(getResources().getColor(R.color.color_x_axis));
        sensorValuesChartHelper.setColors(chartColorList);

        sensorValuesChartHelper.setDescription(getString(R.string.light));
        sensorValuesChartHelper.setRefreshRate(SensorValuesChartHelper.REFRESH_RATE.FASTER);
    }

    private void onAboutSensorScreen() {
        // Sends the localized sensor name and the platform's light type string under the
        // sensorName and sensorType keys.
        Intent i = new Intent(LightActivity.this, AboutSensorActivity.class);
        i.putExtra(INTENT_SENSOR_NAME, getString(R.string.light));
        i.putExtra(INTENT_SENSOR_TYPE, Sensor.STRING_TYPE_LIGHT);
        startActivity(i);
    }

    private void onPlayOrPauseChart() {
        // Toggling keeps the existing entries; readings that arrive while paused are not added to
        // the chart.
        rollOnChart = !rollOnChart;
        setPlayOrPauseButton();
    }

    private void onClearChart() {
        LineChart lineChart = findViewById(R.id.chart_values);
        // Only the chart is emptied; the recording state stays unchanged.
        sensorValuesChartHelper.clearChart(lineChart);
    }

    private void setPlayOrPauseButton() {
        FloatingActionButton fabPlayOrPause = findViewById(R.id.fab_chart_play_pause);
        // The icon shows the next action: pause while recording, play while paused.
        fabPlayOrPause.setImageResource(rollOnChart ? R.drawable.ic_pause : R.drawable.ic_play);
    }
}
