/*
 * Serves as the home screen: it lists the device's sensors and opens a per-sensor monitor screen
 * when a row is tapped. A navigation drawer offers app actions, and a blinking bottom bar leads to
 * device comparison. onCreate builds the toolbar, drawer toggle, version header, blink animation
 * and list adapter. It then wires this activity as the click, item-click and navigation listener.
 * No screen state is saved beyond what the framework keeps itself.
 */
package com.d2r.sensormeter.activity.view;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.activity.adapter.SensorListAdapter;
import com.d2r.sensormeter.beans.SensorDetails;
import com.d2r.sensormeter.service.AdMobService;
import com.d2r.sensormeter.service.SensorService;
import com.d2r.sensormeter.service.UtilService;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NavigationView.OnNavigationItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locale is applied before super.onCreate so the inflated layout uses the chosen language.
        UtilService.getInstance().updateLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initActivity();
        initListeners();
        // The banner ad is set up last, after the layout that holds its container has been
        // inflated.
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // The bottom bar and the drawer's compare entry both lead to onCompareDevice.
        switch (v.getId()) {
        case R.id.linear_layout_bottom_nav:
            onCompareDevice();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the sensor list is handled; the row position is passed on and looked up again in
        // onOpenSensorMonitorScreen.
        switch(parent.getId()) {
        case R.id.id_listViewSensorData :
            onOpenSensorMonitorScreen(position);
            break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        switch(id) {
        case R.id.nav_compare_other:
            onCompareDevice();
            break;
        case R.id.nav_about_app:
            onAboutApp();
            break;
        case R.id.nav_share_app:
            UtilService.getInstance().onShareApp(this);
            break;
        case R.id.nav_app_language:
            UtilService.getInstance().onAppLanguage(this);
            break;
        case R.id.nav_rate_us:
            UtilService.getInstance().onRateUs(this);
            break;
        case R.id.nav_report_a_problem:
            UtilService.getInstance().onReportAProblem(this);
            break;
        case R.id.nav_more_apps:
            UtilService.getInstance().onMoreApps(this);
            break;
        }

        // The drawer is closed after every selection, including ids not matched above, and true
        // marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void initActivity() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button; syncState draws the icon
        // to match whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // The version text lives in the drawer's first header view (index 0), not in the activity
        // layout.
        View headerView = navigationView.getHeaderView(0);

        TextView textViewVersion = headerView.findViewById(R.id.text_view_app_version);
        String appVersion = UtilService.getInstance().getAppVersionName(this);
        textViewVersion.setText(getString(R.string.app_version, appVersion));

        // One Animation instance is started on every child of the bottom bar, so all children
        // blink together.
        Animation animBlink = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.blink_nav);

        LinearLayout layoutBottomNav = findViewById(R.id.linear_layout_bottom_nav);
        int count = layoutBottomNav.getChildCount();
        View view;
        for(int c=0; c<count; c++) {
            view = layoutBottomNav.getChildAt(c);
            view.startAnimation(animBlink);
        }

        processSensorData();
    }

    private void initListeners() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        LinearLayout layoutCompareDevice = findViewById(R.id.linear_layout_bottom_nav);
        layoutCompareDevice.setOnClickListener(this);

        ListView listViewSensorData = findViewById(R.id.id_listViewSensorData);
        listViewSensorData.setOnItemClickListener(this);
    }

    // Functions for Sensor Data
    private void processSensorData() {
        // The order of this list is the order of the rows, which onOpenSensorMonitorScreen relies
        // on when it indexes by position.
        List<SensorDetails> sensorDetailsList = SensorService.getInstance().getSensorList(MainActivity.this);
        SensorListAdapter sensorListAdapter = new SensorListAdapter(MainActivity.this, sensorDetailsList);
        ListView listViewSensorData = findViewById(R.id.id_listViewSensorData);
        listViewSensorData.setAdapter(sensorListAdapter);
    }

    private void onCompareDevice() {
        startActivity(new Intent(this, CompareDeviceActivity.class));
    }

    public void onAboutApp() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void onOpenSensorMonitorScreen(int index) {
        // The list is fetched again and indexed by the tapped position. The right row is picked
        // only if getSensorList returns the same order as when the adapter was built.
        SensorDetails sensorDetails = SensorService.getInstance().getSensorList(MainActivity.this).get(index);
        Intent i = null;

        // A null sensor marks a type the device lacks; tapping such a row shows a toast with the
        // type name instead of opening a screen.
        if(null != sensorDetails.getSensor()) {
            // Each supported sensor type maps to its own monitor activity; a type with no case
            // here leaves i null, and the tap does nothing.
            switch (sensorDetails.getSensor().getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    i = new Intent(this, AccelerometerActivity.class);
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    i = new Intent(this, MagneticFieldActivity.class);
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    i = new Intent(this, GyroscopeActivity.class);
                    break;
                case Sensor.TYPE_LIGHT:
                    i = new Intent(this, LightActivity.class);
                    break;
                case Sensor.TYPE_PROXIMITY:
                    i = new Intent(this, ProximityActivity.class);
                    break;
                case Sensor.TYPE_GRAVITY:
                    i = new Intent(this, GravityActivity.class);
                    break;
                case Sensor.TYPE_LINEAR_ACCELERATION:
                    i = new Intent(this, LinearAccelerometerActivity.class);
                    break;
                case Sensor.TYPE_ROTATION_VECTOR:
                    i = new Intent(this, RotationActivity.class);
                    break;
                case Sensor.TYPE_RELATIVE_HUMIDITY:
                    i = new Intent(this, RelativeHumidityActivity.class);
                    break;
                case Sensor.TYPE_PRESSURE:
                    i = new Intent(this, PressureActivity.class);
                    break;
                case Sensor.TYPE_GAME_ROTATION_VECTOR:
                    i = new Intent(this, GameRotationVectorActivity.class);
                    break;
                case Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR:
                    i = new Intent(this, GeomagneticRotationActivity.class);
                    break;
                case Sensor.TYPE_STEP_COUNTER:
                    i = new Intent(this, StepCounterActivity.class);
                    break;
                default:
            }

            if(null != i) {
                startActivity(i);
            }
        }
        else {
            // The name comes from the stored sensor type, since there is no Sensor object to ask.
            String sensorType = UtilService.getInstance().getSensorTypeName(this, sensorDetails.getSensorType());
            Toast toast = Toast.makeText(this, getString(R.string.msg_sensor_not_available, sensorType), Toast.LENGTH_LONG);
            toast.show();
        }
    }

}
