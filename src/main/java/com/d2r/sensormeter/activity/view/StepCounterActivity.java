/*
 * Shows how many steps the step counter sensor has reported since this screen got its first
 * reading, by subtracting a baseline taken from that first event. The baseline lives in
 * initialSteps and is saved to the Bundle and restored in initActivity, so the displayed count
 * does not restart when the activity is recreated. The sensor is looked up in onCreate and
 * listened to only between onResume and onPause.
 */
package com.d2r.sensormeter.activity.view;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.activity.util.SavedInstance.STEP_COUNTER;
import com.d2r.sensormeter.service.AdMobService;
import com.d2r.sensormeter.service.SensorService;
import com.d2r.sensormeter.service.UtilService;

public class StepCounterActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {
    private Sensor sensor;
    /**
     * Zero means no baseline yet, and the first event sets it to the sensor's cumulative value.
     */
    private int initialSteps = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        UtilService.getInstance().updateLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_counter);
        initActivity(savedInstanceState);
        initListeners();
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Keeps the baseline across recreation; without it the count would restart from zero after
        // rotation.
        outState.putInt(STEP_COUNTER.INITIAL_STEPS, this.initialSteps);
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
        if (id == R.id.menu_about_sensor) { this.onAboutSensorScreen(); return true; }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        super.onResume();
        SensorService.getInstance().registerSensorListener(this, this.sensor);
    }

    @Override
    protected void onPause() {

        super.onPause();
        SensorService.getInstance().unRegisterSensorListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // The step counter reports a cumulative total as a float, which is truncated to int here.
        int sensorValue = (int)event.values[0];

        // If the sensor itself reports 0, the baseline stays 0 and is taken again from the next
        // event.
        if (this.initialSteps == 0) {

            this.initialSteps = sensorValue;
        }

        // For example, a first event of 1520 sets the baseline and shows 0, and a later 1535 shows
        // 15.
        sensorValue = sensorValue - this.initialSteps;

        TextView txtValue = findViewById(R.id.txt_value);
        txtValue.setText(this.getResources().getString(R.string.value_steps, sensorValue));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onClick(View view) {

        // Only toolbar navigation is handled, and other clicks do nothing.
        if (view.getParent() instanceof Toolbar) { this.onBackPressed(); return; }

    }

    private void initActivity(Bundle savedInstanceState) {

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        if (savedInstanceState != null) {

            // Restores the saved baseline; if the key is missing, getInt returns 0 and the next
            // event captures a new one.
            this.initialSteps = savedInstanceState.getInt(STEP_COUNTER.INITIAL_STEPS);
        }

        // Sets this.sensor during onCreate, before onResume registers the listener.
        this.processSensor();

        //Show review dialog if required
        UtilService.getInstance().checkAndShowRateThisAppDialog(this);
    }

    private void initListeners() {

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
    }

    private void processSensor() {

        this.sensor = SensorService.getInstance().getSensorByType(this, Sensor.TYPE_STEP_COUNTER);
    }

    private void onAboutSensorScreen() {

        Intent intent = new Intent(this, AboutSensorActivity.class);
        intent.putExtra("sensorName", this.getString(R.string.step_counter));
        intent.putExtra("sensorType", Sensor.STRING_TYPE_STEP_COUNTER);
        startActivity(intent);
    }
}
