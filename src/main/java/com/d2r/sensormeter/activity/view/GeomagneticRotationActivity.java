/*
 * Shows live geomagnetic rotation vector readings. Each sensor event writes the three axis values,
 * their share of the sensor's range and a tinted intensity swatch, and while rolling is on it also
 * adds the values to a line chart. The layout is inflated before initActivity and initListeners
 * run, so their view lookups succeed, and the sensor reference is fetched there before onResume
 * registers the listener. onPause unregisters it again. The chart helper and the rolling flag are
 * saved to the instance bundle and restored on re-creation instead of a new chart being built.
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
 * The activity class to display the values for geomagnetic rotation vector sensor.
 */
public class GeomagneticRotationActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {

    //region The private variables.
    private Sensor sensor;
    /**
     * Owns the chart data and settings. It is created by initChart on a fresh start or
     * deserialized from the bundle in restoreUI.
     */
    private SensorValuesChartHelper sensorValuesChartHelper;
    /**
     * Controls whether onSensorChanged appends to the chart. It is flipped by the play/pause
     * button, persisted in onSaveInstanceState and starts as true.
     */
    private boolean rollOnChart = true;
    //endregion

    //region Overridden activity methods.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Set the language.
        UtilService.getInstance().updateLocale(this);

        // updateLocale is called before this and before setContentView, so the language is updated
        // before the layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geomagnetic_rotation);

        // Has to come after setContentView, because both init methods call findViewById on views
        // from this layout.
        initActivity(savedInstanceState);

        initListeners();

        //Init the banner.
        AdMobService
                .getInstance()
                .initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Save the chart data and state.
        outState.putSerializable(SENSOR_DATA.CHART_HELPER, sensorValuesChartHelper);
        // restoreUI reads these same keys back. If the helper key is missing or null, initActivity
        // starts over with an empty chart.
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
        //Get the item clicked.
        int id = item.getItemId();

        //Check the item clicked.
        if(id == R.id.menu_about_sensor){
            onAboutSensorScreen();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // processSensor ran in onCreate, so sensor already holds the looked-up reference when it
        // is registered here.
        super.onResume();

        //Register for sensor.
        SensorService.getInstance()
                .registerSensorListener(this, sensor);
    }

    @Override
    protected void onPause() {
        // Removing the listener means no sensor events reach this activity while it is paused.
        super.onPause();

        //Unregister the sensor.
        SensorService.getInstance()
                .unRegisterSensorListener(this);
    }

    /**
     * values[0], values[1] and values[2] fill the X, Y and Z rows on every event; pausing the
     * chart does not stop these text updates.
     */
    @Override
    public void onSensorChanged(SensorEvent event){
        //Update the UI.
        showSensorValue(event.values[0], "X", R.id.txt_value_x, R.id.txt_usage_x);
        showSensorValue(event.values[1], "Y", R.id.txt_value_y, R.id.txt_usage_y);
        showSensorValue(event.values[2], "Z", R.id.txt_value_z, R.id.txt_usage_z);

        //Check if the chart is rolling.
        if(rollOnChart){
            //Add new entry.
            LineChart chart = findViewById(R.id.chart_values);
            // Passes the full values array. The helper was created with 3 and configured with
            // three labels and colors in axis order.
            sensorValuesChartHelper.addNewEntry(chart, event.values);
        }
    }

    /**
     * Left empty, so accuracy changes have no effect on the display.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Shared click handler for the toolbar navigation button and the two floating buttons
     * registered in initListeners.
     */
    @Override
    public void onClick(View v) {
        //Check the view clicked.
        if(v.getParent() instanceof Toolbar){
            // A view whose parent is the Toolbar is taken to be the navigation button, which
            // triggers the normal back handling.
            onBackPressed();
        } else {
            // Chooses the chart action by view id; other ids are ignored.
            switch (v.getId()) {
                case R.id.fab_chart_clear:
                    onClearChart();
                    break;
                case R.id.fab_chart_play_pause:
                    onPlayOrPauseChart();
                    break;
            }
        }
    }
    //endregion

    //region Private methods.
    private void initActivity(Bundle savedInstanceState){
        //Init the action bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Set the sensor icon.
        ImageView iconImageView = findViewById(R.id.image_view_icon);
        iconImageView.setImageResource(R.mipmap.ic_geomagnetic_rotation);

        //Init the UI elements.
        boolean isSavedDataAvail = savedInstanceState != null
                && savedInstanceState.containsKey(SENSOR_DATA.CHART_HELPER)
                && savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER) != null;
        // The saved path is taken only when the bundle holds a non-null helper. The fresh path
        // builds the chart and runs the rate-this-app check, which restoration skips. The sensor
        // is looked up afterwards either way.
        if(isSavedDataAvail){
            //Restore saved data.
            restoreUI(savedInstanceState);
        } else {
            //Init chart.
            initChart();

            //Check and show rate this app dialog.
            UtilService.getInstance().checkAndShowRateThisAppDialog(this);
        }

        //Process sensor.
        processSensor();
    }

    /**
     * Points the toolbar navigation and both floating buttons at this activity's onClick.
     */
    private void initListeners(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);

        FloatingActionButton playOrPauseFAB = findViewById(R.id.fab_chart_play_pause);
        playOrPauseFAB.setOnClickListener(this);

        FloatingActionButton clearFAB = findViewById(R.id.fab_chart_clear);
        clearFAB.setOnClickListener(this);
    }

    private void restoreUI(Bundle savedInstanceState){
        //Restore saved data.
        sensorValuesChartHelper = (SensorValuesChartHelper) savedInstanceState.getSerializable(SENSOR_DATA.CHART_HELPER);
        // Defaults to false if the key is absent, which would restore the chart in the paused
        // state.
        rollOnChart = savedInstanceState.getBoolean(SENSOR_DATA.ROLL_ON_CHART);

        //Update chart.
        LineChart chart = findViewById(R.id.chart_values);
        // Redraws the chart view from the data held by the restored helper.
        sensorValuesChartHelper.refresh(chart);

        //Set the play / pause button.
        setPlayOrPauseButton();
    }

    /**
     * Not saved in the bundle; it is looked up again on every onCreate.
     */
    private void processSensor(){
        //Get the sensor instance.
        sensor = SensorService.getInstance()
                .getSensorByType(this, Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR);
    }

    private void initChart() {
        // The three decimal places here agree with the "%,.3f" text format in showSensorValue.
        sensorValuesChartHelper = new SensorValuesChartHelper(3);

        //Set the precision of values.
        sensorValuesChartHelper.setDecimalPlaceToShow(3);

        //Init the labels and colors.
        List<String> labels = new ArrayList<>();
        // Labels and colors go in X, Y, Z order so each series matches its index in event.values.
        labels.add(getString(R.string.x_axis));
        labels.add(getString(R.string.y_axis));
        labels.add(getString(R.string.z_axis));
        sensorValuesChartHelper.setLabels(labels);

        List<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.color_x_axis));
        colors.add(getResources().getColor(R.color.color_y_axis));
        colors.add(getResources().getColor(R.color.color_z_axis));
        sensorValuesChartHelper.setColors(colors);

        //Set the chart description.
        sensorValuesChartHelper.setDescription(getString(R.string.geomagnetic_rotation));
    }

    private void onAboutSensorScreen(){
        //Navigate to about sensor screen.
        Intent aboutSensorIntent = new Intent(this, AboutSensorActivity.class);
        // Extras carry the display name under "sensorName" and the platform's string type constant
        // under "sensorType".
        aboutSensorIntent.putExtra("sensorName", getString(R.string.geomagnetic_rotation));
        aboutSensorIntent.putExtra("sensorType", Sensor.STRING_TYPE_GEOMAGNETIC_ROTATION_VECTOR);
        startActivity(aboutSensorIntent);
    }

    /**
     * The new state applies from the next event. Readings received while paused are not kept for
     * the chart.
     */
    private void onPlayOrPauseChart() {
        //Toggle the value.
        rollOnChart = !rollOnChart;

        //Set the play / pause image.
        setPlayOrPauseButton();
    }

    private void onClearChart() {
        LineChart chart = findViewById(R.id.chart_values);
        // Empties the chart but leaves rollOnChart as it was, so a rolling chart keeps filling
        // from the next event.
        sensorValuesChartHelper.clearChart(chart);
    }

    private void setPlayOrPauseButton() {
        //Set the play / pause icon
        FloatingActionButton playOrPauseFAB = findViewById(R.id.fab_chart_play_pause);
        // Rolling shows the pause icon and paused shows play, so the icon names the action a tap
        // performs. Only restoreUI and the toggle call this, so a fresh start uses the layout's
        // icon.
        int drawableId = rollOnChart ? R.drawable.ic_pause : R.drawable.ic_play;
        playOrPauseFAB.setImageResource(drawableId);
    }

    /**
     * Formats with grouping and three decimals in the default locale; for example -0.12345 becomes
     * "-0.123".
     */
    private void showSensorValue(float sensorValue, String axis, int txtSensorValueResultId, int txtSensorValueUsageId) {
        //Get the display text for sensor value.
        String sensorValueText = String.format("%,.3f", sensorValue);
        TextView txtSensorValueResult = findViewById(txtSensorValueResultId);
        txtSensorValueResult.setText(getString(R.string.axis_value_formatted, axis, sensorValueText));

        //Get the usage in percentage.
        String sensorValuePercentageText = UtilService.getInstance().calculatePercentageInText(sensorValue, sensor.getMaximumRange());
        // The raw value and the sensor's maximum range go to calculatePercentageInText to produce
        // the usage text.
        TextView txtSensorValueUsage = findViewById(txtSensorValueUsageId);
        txtSensorValueUsage.setText(getString(R.string.percent_value_formatted, sensorValuePercentageText));

        //Set the text background by intensity.
        float sensorValueAbs = Math.abs(sensorValue);
        // Limits |value| to 1 and scales it to 0..255. For example, 0.25 gives (int)63.75 = 63, so
        // the Y swatch becomes rgb(192, 192, 255), a light blue; 1 or more gives full blue.
        int intColor = (int)(255 * Math.min(1, sensorValueAbs));
        // Clamps the shade to 255 so that 255 minus it never goes negative.
        intColor = Math.min(intColor, 255);
        TextView intensityColor = null;
        // Matching is on the lowercased name, so the "X", "Y" and "Z" passed from onSensorChanged
        // hit these cases. Red, blue and green tints mark X, Y and Z, and other names leave the
        // swatches unchanged.
        switch (axis.toLowerCase()) {
            case "x":
                intensityColor = findViewById(R.id.txt_x_intensity_color);
                intensityColor.setBackgroundColor(Color.rgb(255, 255 - intColor, 255 - intColor));
                break;
            case "y":
                intensityColor = findViewById(R.id.txt_y_intensity_color);
                intensityColor.setBackgroundColor(Color.rgb(255 - intColor, 255 - intColor, 255));
                break;
            case "z":
                intensityColor = findViewById(R.id.txt_z_intensity_color);
                intensityColor.setBackgroundColor(Color.rgb(255 - intColor, 255, 255 - intColor));
                break;
        }
    }
    //endregion
}
