/*
 * Shows the live barometer reading in hPa, its share of the sensor's maximum range and a gray
 * swatch that darkens as pressure falls. The value is also streamed into a single-line chart.
 * onCreate resolves the pressure sensor and either builds or restores the chart helper. onResume
 * and onPause register and release this activity as the listener. The chart helper and the
 * play/pause flag are saved in the instance bundle so the chart survives recreation.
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

public class PressureActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {

    /**
     * Created in initChart or deserialized in restoreUI; it must exist before the first event
     * reaches onSensorChanged.
     */
    private SensorValuesChartHelper sensorValuesChartHelper;

    /**
     * When false, readings still update the text and swatch but are not added to the chart.
     */
    private boolean rollOnChart = true;

    /**
     * Assigned in processSensor during onCreate, before onResume registers it; onSensorChanged
     * reads its maximum range on each event.
     */
    private Sensor sensor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilService.getInstance().updateLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pressure);
        initActivity(savedInstanceState);
        initListeners();
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Serializable helper carries the plotted history across rotation; initActivity looks
        // for this key to choose restore over a fresh chart.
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
        SensorService.getInstance().registerSensorListener( this, sensor);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SensorService.getInstance().unRegisterSensorListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only index 0 of the event values is read and shown.
        float pressure = event.values[0];
        String pressureString = String.format("%,.2f", pressure);
        TextView textView;

        textView = findViewById(R.id.txt_value);
        textView.setText(getString(R.string.value_hPa, pressureString));

        String percentage = UtilService.getInstance().calculatePercentageInText(pressure, sensor.getMaximumRange());
        textView = findViewById(R.id.txt_usage);
        textView.setText(getString(R.string.percent_value_formatted, percentage));

        textView = findViewById(R.id.txt_intensity_color);
        // Integer math maps lower pressure to a darker gray. 1013.25 hPa truncates to 1013, and
        // (1100-1013)/2 is 43, giving gray 212. At 590 hPa or below the halved gap reaches 255,
        // giving black.
        int color = 255 - Math.min(((1100 - (int)pressure)/2), 255);
        textView.setBackgroundColor(Color.rgb(color, color, color));

        if(rollOnChart) {
            LineChart chart = findViewById(R.id.chart_values);
            // The whole values array is passed to the chart helper, which was created with a
            // single series in initChart.
            sensorValuesChartHelper.addNewEntry(chart, event.values);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onClick(View v) {
        // The toolbar navigation button is recognized by its Toolbar parent and handled as back.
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
        imageViewIcon.setImageResource(R.mipmap.ic_pressure);

        // Restores only when the bundle holds a non-null chart helper; otherwise it builds a new
        // chart and runs the rate-app check, so that check happens only on a fresh start.
        boolean restore = savedInstanceState != null
                && savedInstanceState.containsKey(SENSOR_DATA.CHART_HELPER)
                && savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER) != null;

        if(restore) {
            restoreUI(savedInstanceState);
        }
        else {
            initChart();
            UtilService.getInstance().checkAndShowRateThisAppDialog(this);
        }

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
        // The restored flag may be false, so the icon is re-synced rather than left at the layout
        // default.
        setPlayOrPauseButton();
    }

    private void processSensor() {
        sensor = SensorService.getInstance().getSensorByType(this, Sensor.TYPE_PRESSURE);
    }

    private void initChart() {
        ImageView imageViewIcon = findViewById(R.id.image_view_icon);
        imageViewIcon.setImageResource(R.mipmap.ic_pressure);
        TextView textView = findViewById(R.id.txt_intensity_color);
        // The swatch view also carries the pressure caption as its text, and this code sets it
        // only on a fresh start.
        textView.setText(getString(R.string.pressure));

        // One series, so the labels and colors lists each hold exactly one entry.
        sensorValuesChartHelper = new SensorValuesChartHelper(1);
        sensorValuesChartHelper.setDecimalPlaceToShow(2);

        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.value));
        sensorValuesChartHelper.setLabels(labels);

        List<Integer> colors = new ArrayList<>();
        colors.add(Color.DKGRAY);
        sensorValuesChartHelper.setColors(colors);

        sensorValuesChartHelper.setDescription(getString(R.string.pressure));
        sensorValuesChartHelper.setRefreshRate(SensorValuesChartHelper.REFRESH_RATE.FASTER);
    }

    private void onAboutSensorScreen() {
        Intent i = new Intent(this, AboutSensorActivity.class);
        i.putExtra("sensorName", getString(R.string.pressure));
        i.putExtra("sensorType", Sensor.STRING_TYPE_PRESSURE);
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
        // Pause icon while the chart is rolling, play icon while it is paused.
        fab.setImageResource(rollOnChart ? R.drawable.ic_pause : R.drawable.ic_play);
    }

}
