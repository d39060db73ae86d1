/*
 * Shows live readings from the device's proximity sensor as a number, a percentage of the sensor's
 * maximum range, a near/far colour swatch and a scrolling line chart. onCreate builds the screen.
 * It either restores the chart helper and pause flag from the saved Bundle or configures a fresh
 * helper, then looks up the sensor. onResume and onPause register and unregister this activity as
 * the listener, so readings arrive only while it is in the foreground. Each reading updates the
 * texts and, unless plotting is paused, is appended to the chart through the shared
 * SensorValuesChartHelper; the floating buttons toggle that pause flag or clear the chart.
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

/**
 * Proximity activity display proximity values
 *
 */
public class ProximityActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {

    /**
     * Looked up again on every creation by processSensor, because it is not kept in the Bundle;
     * onResume registers it and onSensorChanged reads its maximum range.
     */
    private Sensor sensor;

    /**
     * Holds the chart configuration and the plotted entries; it is serialized whole in
     * onSaveInstanceState and read back in restoreUI, so plotted points survive a re-creation.
     */
    private SensorValuesChartHelper sensorValuesChartHelper;

    /**
     * True while new readings are plotted; flipped by the play/pause button and saved alongside
     * the chart helper.
     */
    private boolean rollOnChart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the locale is applied before the
        // layout and its strings are inflated.
        UtilService.getInstance().updateLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proximity);
        // Must run before onResume is reached, because it sets the sensor field that onResume
        // registers.
        initActivity(savedInstanceState);
        initListeners();
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys are read back by initActivity and restoreUI; the helper goes in as a
        // Serializable, so it must stay serializable for rotation to keep the chart.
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
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_about_sensor) {
            // The click is consumed by the return true below; every other item falls through to
            // the superclass.
            onAboutSensorScreen();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so this listener only receives readings while the
        // activity is resumed.
        SensorService.getInstance().registerSensorListener(this, sensor);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SensorService.getInstance().unRegisterSensorListener(this);
    }

    private void processSensor() {
        sensor = SensorService.getInstance().getSensorByType(this, Sensor.TYPE_PROXIMITY);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the first element is shown as text and used for the colour; the whole values array
        // goes to the chart below.
        final float value = event.values[0];
        // Two decimals with grouping separators in the default locale, e.g. 1234.5 becomes
        // "1,234.50" under an English locale.
        String valueText = String.format("%,.2f", value);
        TextView textView = findViewById(R.id.txt_value);
        textView.setText(getString(R.string.value_cm, valueText));
        // The reading is expressed as a share of the maximum range the platform reports for this
        // sensor; UtilService produces the text.
        String percentageInText = UtilService.getInstance().calculatePercentageInText(value, sensor.getMaximumRange());
        textView = findViewById(R.id.txt_usage);
        textView.setText(getString(R.string.percent_value_formatted, percentageInText));
        textView = findViewById(R.id.txt_intensity_color);
        //If it is zero it means, object is near, colour will be dark else white
        textView.setBackgroundColor(value == 0 ? getResources().getColor(R.color.colorPrimaryDark) : Color.WHITE);
        //If not in pause state, the add new entries
        if (rollOnChart) {
            LineChart lineChart = findViewById(R.id.chart_values);
            // Readings that arrive while paused are dropped, not buffered, so resuming continues
            // from the next reading.
            sensorValuesChartHelper.addNewEntry(lineChart, event.values);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onClick(View v) {
        // The navigation icon is a child view of the Toolbar, so it is recognised by its parent
        // rather than by an id and treated as back navigation.
        if (v.getParent() instanceof Toolbar) {
            onBackPressed();
        } else {
            // The two floating buttons from initListeners are told apart by id; any other id does
            // nothing.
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
     * Set all UI related things.
     */
    private void initActivity(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageView imageView = findViewById(R.id.image_view_icon);
        imageView.setImageResource(R.mipmap.ic_proximity);

        // Check if activity started first timer or if it's a re-creation due to phone rotation.
        boolean restoreUI = savedInstanceState != null && savedInstanceState.containsKey(SENSOR_DATA.CHART_HELPER) &&
                savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER) != null;
        // On re-creation the saved helper is reused and the rate-app dialog is skipped; on a first
        // start a new helper is configured and the dialog check runs.
        if (restoreUI) {
            restoreUI(savedInstanceState);
        } else {
            initChart();
            UtilService.getInstance().checkAndShowRateThisAppDialog(this);
        }
        // Runs on both paths because the Sensor object is not saved across re-creation.
        processSensor();
    }

    /**
     * Set all listeners related things.
     */
    private void initListeners() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);

        FloatingActionButton fab = findViewById(R.id.fab_chart_play_pause);
        fab.setOnClickListener(this);

        fab = findViewById(R.id.fab_chart_clear);
        fab.setOnClickListener(this);
    }

    private void restoreUI(Bundle savedInstanceState) {
        sensorValuesChartHelper = (SensorValuesChartHelper) savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER);
        rollOnChart = savedInstanceState.getBoolean(SENSOR_DATA.ROLL_ON_CHART);
        LineChart lineChart = findViewById(R.id.chart_values);
        // Redraws the chart from the entries already held by the restored helper.
        sensorValuesChartHelper.refresh(lineChart);
        // Brings the button icon in line with the restored pause flag.
        setPlayOrPauseButton();
    }

    /**
     * Init all charts related things
     */
    private void initChart() {
        ImageView imageView = findViewById(R.id.image_view_icon);
        imageView.setImageResource(R.mipmap.ic_proximity);

        TextView textView = findViewById(R.id.txt_intensity_color);
        textView.setText(getString(R.string.proximity));

        // A single series: one label and one colour are supplied below, and chart values are shown
        // with no decimals.
        sensorValuesChartHelper = new SensorValuesChartHelper(1);
        sensorValuesChartHelper.setDecimalPlaceToShow(0);
        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.value));
        sensorValuesChartHelper.setLabels(labels);
        List<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.colorPrimaryDark));
        sensorValuesChartHelper.setColors(colors);
        sensorValuesChartHelper.setDescription(getString(R.string.proximity));
        // Only this screen sets FASTEST; the humidity screen leaves the helper's own rate in
        // place.
        sensorValuesChartHelper.setRefreshRate(SensorValuesChartHelper.REFRESH_RATE.FASTEST);
    }

    /**
     * Open "About sensor" screen
     */
    private void onAboutSensorScreen() {
        Intent intent = new Intent(this, AboutSensorActivity.class);
        // The name is the localised display string, while the type is the platform's string
        // constant for proximity sensors.
        intent.putExtra("sensorName", getString(R.string.proximity));
        // The extra keys must match those read by AboutSensorActivity.
        intent.putExtra("sensorType", Sensor.STRING_TYPE_PROXIMITY);
        startActivity(intent);
    }

    /**
     * Continue or pause chart plotting
     */
    private void onPlayOrPauseChart() {
        // Flipping the flag is enough to pause or resume, since onSensorChanged checks it on every
        // reading.
        rollOnChart = !rollOnChart;
        setPlayOrPauseButton();
    }

    /**
     * Clear proximity chart data
     */
    private void onClearChart() {
        LineChart lineChart = findViewById(R.id.chart_values);
        // Removes the plotted entries but leaves the pause flag as it is, so a paused chart stays
        // empty until resumed.
        sensorValuesChartHelper.clearChart(lineChart);
    }

    /**
     * Set pause or play button based on roll on chart flag.
     */
    private void setPlayOrPauseButton() {
        FloatingActionButton fab = findViewById(R.id.fab_chart_play_pause);
        // The icon shows the action the button will take next: pause while plotting, play while
        // paused.
        int drawable = rollOnChart ? R.drawable.ic_pause : R.drawable.ic_play;
        fab.setImageResource(drawable);
    }
}
