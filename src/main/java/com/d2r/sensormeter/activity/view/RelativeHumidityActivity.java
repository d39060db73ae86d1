/*
 * Shows live relative humidity readings as a percentage value, a share of the sensor's maximum
 * range, a colour swatch and a scrolling line chart. On creation the screen either restores the
 * chart helper and pause flag from the saved Bundle or sets up a new single-series helper, and
 * then looks up the humidity sensor. The activity listens for readings only between onResume and
 * onPause. Each reading updates the texts and is plotted through SensorValuesChartHelper unless
 * the play/pause button has stopped plotting; the clear button empties the chart.
 * onSaveInstanceState stores the helper and the flag so a rotation keeps the chart and its paused
 * state.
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
 * RelativeHumidity activity display relative humidity values
 *
 */
public class RelativeHumidityActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {

    /**
     * Not saved in the Bundle; processSensor sets it again on every creation before onResume uses
     * it.
     */
    private Sensor sensor;

    /**
     * Owns the chart settings and plotted entries; serialized whole on save and restored in
     * restoreUI so points are kept across re-creation.
     */
    private SensorValuesChartHelper sensorValuesChartHelper;

    /**
     * While true each reading is appended to the chart; the play/pause button flips it.
     */
    private boolean rollOnChart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and before the layout is inflated, so strings resolve in
        // the chosen locale.
        UtilService.getInstance().updateLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative_humidity);
        // Sets the sensor field, which onResume needs before it registers the listener.
        initActivity(savedInstanceState);
        initListeners();
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by initActivity, which checks for the helper key, and by restoreUI.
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
            // Handled here and reported with true; other items go to the superclass.
            onAboutSensorScreen();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration here and removal in onPause keep readings flowing only while the screen is
        // in the foreground.
        SensorService.getInstance().registerSensorListener(this, sensor);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SensorService.getInstance().unRegisterSensorListener(this);
    }

    private void processSensor() {
        sensor = SensorService.getInstance().getSensorByType(this, Sensor.TYPE_RELATIVE_HUMIDITY);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The first element is the humidity reading shown in text and colour; the chart receives
        // the full array.
        final float value = event.values[0];
        // One decimal with grouping in the default locale, e.g. 45.67 becomes "45.7".
        String valueText = String.format("%,.1f", value);
        TextView textView = findViewById(R.id.txt_value);
        textView.setText(getString(R.string.value_percent, valueText));
        // Share of the sensor's reported maximum range, formatted by UtilService.
        String percentageInText = UtilService.getInstance().calculatePercentageInText(value, sensor.getMaximumRange());
        textView = findViewById(R.id.txt_usage);
        textView.setText(getString(R.string.percent_value_formatted, percentageInText));
        // The red channel drops by one per whole percent, so higher humidity gives a deeper cyan:
        // 40.7 truncates to 40 and gives rgb(215, 255, 255), 100 gives rgb(155, 255, 255), and 0
        // stays white.
        textView = findViewById(R.id.txt_intensity_color);
        //Create from RGB value for given percentage
        textView.setBackgroundColor(Color.rgb(255 - (int) value, 255, 255));
        //If not in pause state, the add new entries
        if (rollOnChart) {
            LineChart lineChart = findViewById(R.id.chart_values);
            // Skipped while paused; those readings are dropped rather than kept for later.
            sensorValuesChartHelper.addNewEntry(lineChart, event.values);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    @Override
    public void onClick(View v) {
        // The toolbar navigation icon sits inside the Toolbar, so a click from a Toolbar child
        // means going back.
        if (v.getParent() instanceof Toolbar) {
            onBackPressed();
        } else {
            // The play/pause and clear buttons are distinguished by id; other ids are ignored.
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
        imageView.setImageResource(R.mipmap.ic_humidity);

        // Check if activity started first timer or if it's a re-creation due to phone rotation.
        boolean restoreUI = savedInstanceState != null && savedInstanceState.containsKey(SENSOR_DATA.CHART_HELPER) &&
                savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER) != null;
        // A saved helper means re-creation, so it is reused and the rate-app check is not
        // repeated; otherwise a new helper is built and the check runs.
        if (restoreUI) {
            restoreUI(savedInstanceState);
        } else {
            initChart();
            UtilService.getInstance().checkAndShowRateThisAppDialog(this);
        }
        // Needed on both paths since the Sensor object is never saved.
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
        // Redraws the chart from the entries held by the restored helper.
        sensorValuesChartHelper.refresh(lineChart);
        // Sets the button icon to match the restored pause flag.
        setPlayOrPauseButton();
    }

    /**
     * Init all charts related things
     */
    private void initChart() {
        ImageView imageView = findViewById(R.id.image_view_icon);
        imageView.setImageResource(R.mipmap.ic_humidity);

        TextView textView = findViewById(R.id.txt_intensity_color);
        textView.setText(getString(R.string.relative_humidity));

        // One series with one label and one colour, with chart values shown to one decimal.
        sensorValuesChartHelper = new SensorValuesChartHelper(1);
        sensorValuesChartHelper.setDecimalPlaceToShow(1);
        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.value));
        sensorValuesChartHelper.setLabels(labels);
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.CYAN);
        sensorValuesChartHelper.setColors(colors);
        // No refresh rate is set, so the helper's default applies, unlike the proximity screen's
        // FASTEST.
        sensorValuesChartHelper.setDescription(getString(R.string.relative_humidity));
    }

    /**
     * Open "About sensor" screen
     */
    private void onAboutSensorScreen() {
        Intent intent = new Intent(this, AboutSensorActivity.class);
        // The localised name is shown to the user; the type is the platform's string constant for
        // relative humidity.
        intent.putExtra("sensorName", getString(R.string.relative_humidity));
        // The keys must match what AboutSensorActivity reads.
        intent.putExtra("sensorType", Sensor.STRING_TYPE_RELATIVE_HUMIDITY);
        startActivity(intent);
    }

    /**
     * Continue or pause chart plotting
     */
    private void onPlayOrPauseChart() {
        // onSensorChanged reads this flag on every reading, so flipping it takes effect at once.
        rollOnChart = !rollOnChart;
        setPlayOrPauseButton();
    }

    /**
     * Clear relative humidity chart data
     */
    private void onClearChart() {
        LineChart lineChart = findViewById(R.id.chart_values);
        // Only the plotted entries are removed; whether plotting continues still depends on the
        // pause flag.
        sensorValuesChartHelper.clearChart(lineChart);
    }

    /**
     * Set pause or play button based on roll on chart flag.
     */
    private void setPlayOrPauseButton() {
        FloatingActionButton fab = findViewById(R.id.fab_chart_play_pause);
        // The icon offers the next action: pause while plotting, play while paused.
        int drawable = rollOnChart ? R.drawable.ic_pause : R.drawable.ic_play;
        fab.setImageResource(drawable);
    }
}
