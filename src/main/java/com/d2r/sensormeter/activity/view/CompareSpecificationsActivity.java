/*
 * Shows a table comparing each sensor of the running device with the same sensor type on another
 * device named in the launching intent. initActivity builds that other device from intent extras,
 * then either restores its sensor list from saved state or starts CompareSpecificationsTask with
 * this activity, keeping a progress bar up meanwhile. updateCompareTable maps every sensor type to
 * two rows of view ids and calls setComparedValue for each type. setComparedValue fills both
 * columns and colours numeric cells red or green against the opposite column. compareSensors is
 * the shared state: it is saved on rotation and handed to ReportCard.
 */
package com.d2r.sensormeter.activity.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.activity.util.SavedInstance.COMPARE_SPECS;
import com.d2r.sensormeter.beans.Device;
import com.d2r.sensormeter.beans.SensorDetails;
import com.d2r.sensormeter.service.AdMobService;
import com.d2r.sensormeter.service.SensorService;
import com.d2r.sensormeter.service.SensorTypeConstants;
import com.d2r.sensormeter.service.UtilService;
import com.d2r.sensormeter.task.CompareSpecificationsTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click listener for both the toolbar navigation icon and the bottom bar, and
 * SensorTypeConstants so the sensor-type keys in prepareComponentsMap are used without
 * qualification.
 */
public class CompareSpecificationsActivity extends AppCompatActivity implements View.OnClickListener, SensorTypeConstants {
    /**
     * Maps sensor type to (field name to view id) for the running device's column. Its keys and
     * the six field names must match compareComponentsMap, because setComparedValue looks both up
     * with the same type and field.
     */
    private Map<String, Map<String, Integer>> componentsMap = new HashMap<>();
    /**
     * Same shape as componentsMap, but pointing at the views of the other device's column.
     */
    private Map<String, Map<String, Integer>> compareComponentsMap = new HashMap<>();
    /**
     * The other device's sensor list. It stays null until restored from saved state or stored
     * through setCompareSensors. updateCompareTable reads it, onSaveInstanceState saves it and
     * onViewReportCard forwards it.
     */
    private List<SensorDetails> compareSensors;
    /**
     * Built from intent extras in initActivity and passed as the task's execute argument; its
     * model and manufacturer also go to ReportCard.
     */
    private Device compareDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the layout is inflated, so whatever locale it
        // applies is already in place when resources are resolved.
        UtilService.getInstance().updateLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_specifications);
        // initActivity may fill the table at once from saved state, so it must follow
        // setContentView; the listeners attached afterwards do not depend on the table contents.
        initActivity(savedInstanceState);
        initListeners();

        // The banner goes into a container view from the inflated layout, so this call must come
        // after setContentView.
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The list is stored as Serializable through a cast to ArrayList, so the held list must be
        // an ArrayList or the cast throws ClassCastException. A null list is stored as null, which
        // initActivity treats as nothing saved and reloads.
        outState.putSerializable(COMPARE_SPECS.COMPARE_SENSORS, (ArrayList<SensorDetails>)this.getCompareSensors());
    }

    @Override
    public void onClick(View view) {
        // The toolbar's navigation button is a child of the Toolbar itself, so a click on any view
        // whose parent is a Toolbar counts as back navigation; other views are matched by id.
        if (view.getParent() instanceof Toolbar) {
            onBackPressed();
        }
        else if (view.getId() == R.id.linear_layout_bottom_nav) {
            onViewReportCard();
        }
    }

    private void initActivity(Bundle savedInstanceState) {
        // Missing extras fall back to 0 for the id and null for the strings.
        Intent intent = getIntent();
        compareDevice = new Device();
        compareDevice.setId(intent.getIntExtra("compareDeviceId", 0));
        compareDevice.setManufacturer(intent.getStringExtra("manufacturer"));
        compareDevice.setModelName(intent.getStringExtra("compareDeviceName"));
        compareDevice.setAndroidVersionRelease(intent.getStringExtra("compareDeviceAndroidVersionRelease"));
        compareDevice.setAndroidVersionName(intent.getStringExtra("compareDeviceAndroidVersionName"));
        TextView otherDeviceTextView = findViewById(R.id.id_other_device);
        // For example, manufacturer "Acme" and model "X1" give "Acme X1"; a missing extra shows as
        // the literal text "null", because string concatenation renders null that way.
        otherDeviceTextView.setText(compareDevice.getManufacturer() + " " + compareDevice.getModelName());

        // Saved state is used only when the key exists and holds a non-null list. A saved null, as
        // when rotation happened before loading finished, falls to the else branch and loads
        // again.
        boolean isCompareSensorsSaved = savedInstanceState != null && savedInstanceState.containsKey(COMPARE_SPECS.COMPARE_SENSORS) && savedInstanceState.getSerializable(COMPARE_SPECS.COMPARE_SENSORS) != null;
        if (isCompareSensorsSaved) {
            compareSensors = (List<SensorDetails>) savedInstanceState.getSerializable(COMPARE_SPECS.COMPARE_SENSORS);
            // updateCompareTable already hides the progress bar and removes it from the layout, so
            // the following showProgressBar(false) finds no bar and only makes the details layout
            // visible again.
            updateCompareTable();
            showProgressBar(false);
        }
        else {
            showProgressBar(true);
            // Loading is asynchronous. The bar stays visible and the details stay hidden until
            // something calls showProgressBar(false), as updateCompareTable does at its end.
            processCompareSpecifications();
        }
    }

    private void initListeners() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // One listener instance handles both the navigation icon and the report-card bar; onClick
        // tells them apart by parent type and id.
        toolbar.setNavigationOnClickListener(this);

        LinearLayout reportCardButton = findViewById(R.id.linear_layout_bottom_nav);
        reportCardButton.setOnClickListener(this);
    }

    private void onViewReportCard() {
        Intent intent = new Intent(this, ReportCard.class);
        // Passes the other device's list under the same ArrayList cast rule as
        // onSaveInstanceState. If the bar is tapped before loading finishes, compareSensors is
        // still null and so is this extra.
        intent.putExtra("otherDevices", (ArrayList<SensorDetails>) compareSensors);
        intent.putExtra("compareDeviceModel", compareDevice.getModelName());
        intent.putExtra("compareDeviceManufacturer", compareDevice.getManufacturer());
        startActivity(intent);
    }

    private void onBack() {
        finish();
    }

    /**
     * Visibility is toggled inversely: show=true makes the bar visible and the details layout
     * invisible, and show=false does the reverse.
     */
    public void showProgressBar(boolean show) {
        ProgressBar progressBar = findViewById(R.id.id_progressBar_compareSpecificationsLoading);
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            // Hiding also detaches the bar from its parent, so every later findViewById for it
            // returns null and the null check above makes repeated calls harmless. Once removed,
            // show=true can no longer bring the bar back; it only hides the details layout.
            if (!show) {
                progressBar.setVisibility(View.INVISIBLE);
                ((ViewGroup) progressBar.getParent()).removeView(progressBar);
            }
        }

        // Looked up without a null check, so the layout must contain this view on every call.
        LinearLayout linear_layout_compare_details = findViewById(R.id.linear_layout_compare_details);
        linear_layout_compare_details.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    private void processCompareSpecifications() {
        // Creates a new task on each call. The task receives the activity itself, and the device
        // to compare goes in as the execute argument.
        CompareSpecificationsTask compareSpecificationsTask = new CompareSpecificationsTask(this);
        compareSpecificationsTask.execute(compareDevice);
    }

    /**
     * Requires compareSensors to be set first, since a null list fails inside
     * getSensorDetailsByType. Calling it again refills the same cells, because
     * prepareComponentsMap overwrites entries under identical keys instead of adding new ones.
     */
    public void updateCompareTable() {
        LinearLayout linear_layout_compare_header = findViewById(R.id.linear_layout_compare_header);
        linear_layout_compare_header.setVisibility(View.VISIBLE);

        ScrollView scroll_view_compare_details = findViewById(R.id.id_scroll_view_compare);
        scroll_view_compare_details.setVisibility(View.VISIBLE);

        prepareComponentsMap();
        // HashMap key order is unspecified, but each sensor type writes only its own row, so the
        // fill order has no visible effect.
        for (String sensorType : componentsMap.keySet()) {
            setComparedValue(sensorType, compareSensors);
        }

        showProgressBar(false);
    }

    /**
     * Writes name, vendor, power, max range, delay and resolution for one sensor type into both
     * columns. Numeric cells are coloured by comparing against the opposite column. A side whose
     * sensor is missing stays unwritten and keeps its numbers at 0, which turns off colouring in
     * the opposite column.
     */
    public void setComparedValue (String sensorType, List<SensorDetails> otherSensors) {
        // The local entry is dereferenced below without a null check, so SensorService must return
        // an entry for every type in componentsMap. An entry whose getSensor() is null leaves the
        // local column untouched.
        SensorDetails sensorInfoThis = this.getSensorDetailsByType(sensorType, SensorService.getInstance().getSensorList(this));
        // Null when the other device's list has no entry of this type; the other column then keeps
        // its layout defaults.
        SensorDetails sensorInfoOther = this.getSensorDetailsByType(sensorType, otherSensors);

        // A value of 0 means unknown to the colouring rules below: a zero on one side turns off
        // red and green for that metric on the other side.
        float powerConsumptionThis = 0f;
        float maxRangeThis = 0f;
        float resolutionThis = 0f;

        if (sensorInfoThis.getSensor() != null) {
            powerConsumptionThis = sensorInfoThis.getSensor().getPower();
            maxRangeThis = sensorInfoThis.getSensor().getMaximumRange();
            resolutionThis = sensorInfoThis.getSensor().getResolution();

        }

        float powerConsumptionOther = 0f;
        float maxRangeOther = 0f;
        float resolutionOther = 0f;
        if (sensorInfoOther != null) {
            // The other device's values are strings in properties. A missing key makes parseFloat
            // throw NullPointerException, and non-numeric text throws NumberFormatException, so
            // each listed entry must carry all three numeric properties.
            powerConsumptionOther = Float.parseFloat(sensorInfoOther.getSensorParams().getProperty("powerConsumption"));
            maxRangeOther = Float.parseFloat(sensorInfoOther.getSensorParams().getProperty("maxRange"));
            resolutionOther = Float.parseFloat(sensorInfoOther.getSensorParams().getProperty("resolution"));
        }

        // Allows up to ten fraction digits with no forced zeros, so 2.0f formats as "2" and 0.5f
        // as ".5", using the default locale's decimal separator.
        DecimalFormat resolutionDecimalFormat = new DecimalFormat("######.##########");
        if (sensorInfoThis.getSensor() != null) {
            setTextToComponent(componentsMap.get(sensorType).get("name"), sensorInfoThis.getSensor().getName());
            setTextToComponent(componentsMap.get(sensorType).get("vendor"), sensorInfoThis.getSensor().getVendor());

            // A higher power draw than the other device sets the red flag, and a lower one the
            // green flag. For example, 0.5 against 0.25 turns this cell red, and the mirrored test
            // below turns the other cell green. Equal values set neither flag.
            boolean powerIncrease = (powerConsumptionOther != 0f && powerConsumptionThis > powerConsumptionOther);
            boolean powerDecrease = (powerConsumptionOther != 0f && powerConsumptionThis < powerConsumptionOther);
            setTextToComponent(componentsMap.get(sensorType).get("powerConsumption"), powerConsumptionThis + " mA", powerIncrease, powerDecrease);

            // Range is inverted relative to power: a smaller maximum range than the other device
            // is red and a larger one green. For example, 19.6 against 39.2 makes this cell red
            // and the other cell green.
            boolean maxRangeIncrease = (maxRangeOther != 0f && maxRangeThis < maxRangeOther);
            boolean maxRangeDecrease = (maxRangeOther != 0f && maxRangeThis > maxRangeOther);
            setTextToComponent(componentsMap.get(sensorType).get("maxRange"), String.valueOf(maxRangeThis), maxRangeIncrease, maxRangeDecrease);

            // Delay is shown only as "min - max" text, for example "10000 - 200000", and is never
            // coloured.
            setTextToComponent(componentsMap.get(sensorType).get("delay"), sensorInfoThis.getSensor().getMinDelay() + " - " + sensorInfoThis.getSensor().getMaxDelay());

            // Resolution follows the power rule: a larger value than the other device is red and a
            // smaller one green.
            boolean resolutionIncrease = (resolutionOther != 0f && resolutionThis > resolutionOther);
            boolean resolutionDecrease = (resolutionOther != 0f && resolutionThis < resolutionOther);
            setTextToComponent(componentsMap.get(sensorType).get("resolution"), resolutionDecimalFormat.format(resolutionThis), resolutionIncrease, resolutionDecrease);
        }

        if (sensorInfoOther != null) {
            // Name, vendor and delay for the other device are read straight from the properties. A
            // missing key yields null, which TextView shows as empty text.
            setTextToComponent(compareComponentsMap.get(sensorType).get("name"), sensorInfoOther.getSensorParams().getProperty("name"));
            setTextToComponent(compareComponentsMap.get(sensorType).get("vendor"), sensorInfoOther.getSensorParams().getProperty("vendor"));

            // These flags mirror the local block with the sides swapped. So for any metric where
            // both values are non-zero and different, one cell turns red and the other green.
            boolean powerIncrease = (powerConsumptionThis != 0f && powerConsumptionOther > powerConsumptionThis);
            boolean powerDecrease = (powerConsumptionThis != 0f && powerConsumptionOther < powerConsumptionThis);
            setTextToComponent(compareComponentsMap.get(sensorType).get("powerConsumption"), powerConsumptionOther + " mA", powerIncrease, powerDecrease);

            boolean maxRangeIncrease = (maxRangeThis != 0f && maxRangeOther < maxRangeThis);
            boolean maxRangeDecrease = (maxRangeThis != 0f && maxRangeOther > maxRangeThis);
            setTextToComponent(compareComponentsMap.get(sensorType).get("maxRange"), String.valueOf(maxRangeOther), maxRangeIncrease, maxRangeDecrease);

            // The other device's delay is a preformatted string, shown as stored.
            setTextToComponent(compareComponentsMap.get(sensorType).get("delay"), sensorInfoOther.getSensorParams().getProperty("delay"));

            boolean resolutionIncrease = (resolutionThis != 0f && resolutionOther > resolutionThis);
            boolean resolutionDecrease = (resolutionThis != 0f && resolutionOther < resolutionThis);
            setTextToComponent(compareComponentsMap.get(sensorType).get("resolution"), resolutionDecimalFormat.format(resolutionOther), resolutionIncrease, resolutionDecrease);
        }
    }

    /**
     * Plain text with no colour flags, so the view's current text colour is kept.
     */
    private void setTextToComponent(int componentId, String text) {
        setTextToComponent(componentId, text, false, false);
    }

    /**
     * componentId is an Integer map value unboxed at the call site, so a missing field key fails
     * with NullPointerException before this runs. Colour is only ever set, never reset: with
     * neither flag the view keeps its colour. The callers' strict comparisons never set both
     * flags, so at most one branch applies.
     */
    private void setTextToComponent(int componentId, String text, boolean increase, boolean decrease) {
        TextView component = findViewById(componentId);
        component.setText(text);
        if (increase)
            component.setTextColor(getResources().getColor(R.color.color_compare_table_red));
        if (decrease)
            component.setTextColor(getResources().getColor(R.color.color_compare_table_green));
    }

    /**
     * Linear search with a case-insensitive match on the type string. The first matching entry
     * wins if several share a type. It returns null on no match or an empty list, and an entry
     * with a null type never matches.
     */
    private SensorDetails getSensorDetailsByType(String sensorType, List<SensorDetails> sensorsList) {
        for (SensorDetails sensorDetails : sensorsList) {
            if (sensorType.equalsIgnoreCase(sensorDetails.getSensorType()))
                return sensorDetails;
        }
        return null;
    }

    /**
     * Builds the fixed mapping for 13 sensor types, each with a row of six view ids for the local
     * column and a parallel row for the other column. Any type added here must go into both maps
     * with all six keys, or setComparedValue fails on the missing lookup. A fresh row map is
     * created per type because the outer maps keep references to the rows; reusing one instance
     * would make every type share the last ids.
     */
    private void prepareComponentsMap() {
        HashMap<String, Integer> componentsMapRow = new HashMap<>();
        componentsMapRow.put("name", R.id.id_accelerometer_name_this);
        componentsMapRow.put("vendor", R.id.id_accelerometer_vendor_this);
        componentsMapRow.put("powerConsumption", R.id.id_accelerometer_power_this);
        componentsMapRow.put("maxRange", R.id.id_accelerometer_max_range_this);
        componentsMapRow.put("delay", R.id.id_accelerometer_delay_this);
        componentsMapRow.put("resolution", R.id.id_accelerometer_resolution_this);
        componentsMap.put(ACCELEROMETER, componentsMapRow);
        HashMap<String, Integer> compareComponentsMapRow = new HashMap<>();
        compareComponentsMapRow.put("name", R.id.id_accelerometer_name_other);
        compareComponentsMapRow.put("vendor", R.id.id_accelerometer_vendor_other);
        compareComponentsMapRow.put("powerConsumption", R.id.id_accelerometer_power_other);
        compareComponentsMapRow.put("maxRange", R.id.id_accelerometer_max_range_other);
        compareComponentsMapRow.put("delay", R.id.id_accelerometer_delay_other);
        compareComponentsMapRow.put("resolution", R.id.id_accelerometer_resolution_other);
        compareComponentsMap.put(ACCELEROMETER, compareComponentsMapRow);

        // Reassigned to a new map rather than cleared, so the accelerometer row just stored stays
        // intact.
        componentsMapRow = new HashMap<>();
        componentsMapRow.put("name", R.id.id_linear_acceleration_name_this);
        componentsMapRow.put("vendor", R.id.id_linear_acceleration_vendor_this);
        componentsMapRow.put("powerConsumption", R.id.id_linear_acceleration_power_this);
        componentsMapRow.put("maxRange", R.id.id_linear_acceleration_max_range_this);
        componentsMapRow.put("delay", R.id.id_linear_acceleration_delay_this);
        componentsMapRow.put("resolution", R.id.id_linear_acceleration_resolution_this);
        componentsMap.put(LINEAR_ACCELERATION, componentsMapRow);
        compareComponentsMapRow = new HashMap<>();
        compareComponentsMapRow.put("name", R.id.id_linear_acceleration_name_other);
        compareComponentsMapRow.put("vendor", R.id.id_linear_acceleration_vendor_other);
        compareComponentsMapRow.put("powerConsumption", R.id.id_linear_acceleration_power_other);
        compareComponentsMapRow.put("maxRange", R.id.id_linear_acceleration_max_range_other);
        compareComponentsMapRow.put("delay", R.id.id_linear_acceleration_delay_other);
        compareComponentsMapRow.put("resolution", R.id.id_linear_acceleration_resolution_other);
        compareComponentsMap.put(LINEAR_ACCELERATION, compareComponentsMapRow);

        componentsMapRow = new HashMap<>();
        componentsMapRow.put("name", R.id.id_gyroscope_name_this);
        componentsMapRow.put("vendor", R.id.id_gyroscope_vendor_this);
        componentsMapRow.put("powerConsumption", R.id.id_gyroscope_power_this);
        componentsMapRow.put("maxRange", R.id.id_gyroscope_max_range_this);
        componentsMapRow.put("delay", R.id.id_gyroscope_delay_this);
        componentsMapRow.put("resolution", R.id.id_gyroscope_resolution_this);
        componentsMap.put(GYROSCOPE, componentsMapRow);
        compareComponentsMapRow = new HashMap<>();
        compareComponentsMapRow.put("name", R.id.id_gyroscope_name_other);
        compareComponentsMapRow.put("vendor", R.id.id_gyroscope_vendor_other);
        compareComponentsMapRow.put("powerConsumption", R.id.id_gyroscope_power_other);
        compareComponentsMapRow.put("maxRange", R.id.id_gyroscope_max_range_other);
        compareComponentsMapRow.put("delay", R.id.id_gyroscope_delay_other);
        compareComponentsMapRow.put("resolution", R.id.id_gyroscope_resolution_other);
        compareComponentsMap.put(GYROSCOPE, compareComponentsMapRow);

        componentsMapRow = new HashMap<>();
        componentsMapRow.put("name", R.id.id_gravity_name_this);
        componentsMapRow.put("vendor", R.id.id_gravity_vendor_this);
        componentsMapRow.put("powerConsumption", R.id.id_gravity_power_this);
        componentsMapRow.put("maxRange", R.id.id_gravity_max_range_this);
        componentsMapRow.put("delay", R.id.id_gravity_delay_this);
        componentsMapRow.put("resolution", R.id.id_gravity_resolution_this);
        componentsMap.put(GRAVITY, componentsMapRow);
        compareComponentsMapRow = new HashMap<>();
        compareComponentsMapRow.put("name", R.id.id_gravity_name_other);
        compareComponentsMapRow.put("vendor", R.id.id_gravity_vendor_other);
        compareComponentsMapRow.put("powerConsumption", R.id.id_gravity_power_other);
        compareComponentsMapRow.put("maxRange", R.id.id_gravity_max_range_other);
        compareComponentsMapRow.put("delay", R.id.id_gravity_delay_other);
        compareComponentsMapRow.put("resolution", R.id.id_gravity_resolution_other);
        compareComponentsMap.put(GRAVITY, compareComponentsMapRow);

        componentsMapRow = new HashMap<>();
        componentsMapRow.put("name", R.id.id_magnetic_field_name_this);
        componentsMapRow.put("vendor", R.id.id_magnetic_field_vendor_this);
        componentsMapRow.put("powerConsumption", R.id.id_magnetic_field_power_this);
        componentsMapRow.put("maxRange", R.id.id_magnetic_field_max_range_this);
        componentsMapRow.put("delay", R.id.id_magnetic_field_delay_this);
        componentsMapRow.put("resolution", R.id.id_magnetic_field_resolution_this);
        componentsMap.put(MAGNETIC_FIELD, componentsMapRow);
        compareComponentsMapRow = new HashMap<>();
        compareComponentsMapRow.put("name", R.id.id_magnetic_field_name_other);
        compareComponentsMapRow.put("vendor", R.id.id_magnetic_field_vendor_other);
        compareComponentsMapRow.put("powerConsumption", R.id.id_magnetic_field_power_other);
        compareComponentsMapRow.put("maxRange", R.id.id_magnetic_field_max_range_other);
        compareComponentsMapRow.put("delay", R.id.id_magnetic_field_delay_other);
        compareComponentsMapRow.put("resolution", R.id.id_magnetic_field_resolution_other);
        compareComponentsMap.put(MAGNETIC_FIELD, compareComponentsMapRow);

        componentsMapRow = new HashMap<>();
        componentsMapRow.put("name", R.id.id_light_name_this);
        componentsMapRow.put("vendor", R.id.id_light_vendor_this);
        componentsMapRow.put("powerConsumption", R.id.id_light_power_this);
        componentsMapRow.put("maxRange", R.id.id_light_max_range_this);
        componentsMapRow.put("delay", R.id.id_light_delay_this);
        componentsMapRow.put("resolution", R.id.id_light_resolution_this);
        componentsMap.put(LIGHT, componentsMapRow);
        compareComponentsMapRow = new HashMap<>();
        compareComponentsMapRow.put("name", R.id.id_light_name_other);
        compareComponentsMapRow.put("vendor", R.id.id_light_vendor_other);
        compareComponentsMapRow.put("powerConsumption", R.id.id_light_power_other);
        compareComponentsMapRow.put("maxRange", R.id.id_light_max_range_other);
        compareComponentsMapRow.put("delay", R.id.id_light_delay_other);
        compareComponentsMapRow.put("resolution", R.id.id_light_resolution_other);
        compareComponentsMap.put(LIGHT, compareComponentsMapRow);

        componentsMapRow = new HashMap<>();
        componentsMapRow.put("name", R.id.id_pressure_name_this);
        componentsMapRow.put("vendor", R.id.id_pressure_vendor_this);
        componentsMapRow.put("powerConsumption", R.id.id_pressure_power_this);
        componentsMapRow.put("maxRange", R.id.id_pressure_max_range_this);
        componentsMapRow.put("delay", R.id.id_pressure_delay_this);
        componentsMapRow.put("resolution", R.id.id_pressure_resolution_this);
        componentsMap.put(PRESSURE, componentsMapRow);
        compareComponentsMapRow = new HashMap<>();
        compareComponentsMapRow.put("name", R.id.id_pressure_name_other);
        compareComponentsMapRow.put("vendor", R.id.id_pressure_vendor_other);
        compareComponentsMapRow.put("powerConsumption", R.id.id_pressure_power_other);
        compareComponentsMapRow.put("maxRange", R.id.id_pressure_max_range_other);
        compareComponentsMapRow.put("delay", R.id.id_pressure_delay_other);
        compareComponentsMapRow.put("resolution", R.id.id_pressure_resolution_other);
        compareComponentsMap.put(PRESSURE, compareComponentsMapRow);

        componentsMapRow = new HashMap<>();
        componentsMapRow.put("name", R.id.id_proximity_name_this);
        componentsMapRow.put("vendor", R.id.id_proximity_vendor_this);
        componentsMapRow.put("powerConsumption", R.id.id_proximity_power_this);
        componentsMapRow.put("maxRange", R.id.id_proximity_max_range_this);
        componentsMapRow.put("delay", R.id.id_proximity_delay_this);
        componentsMapRow.put("resolution", R.id.id_proximity_resolution_this);
        componentsMap.put(PROXIMITY, componentsMapRow);
        compareComponentsMapRow = new HashMap<>();
        compareComponentsMapRow.put("name", R.id.id_proximity_name_other);
        compareComponentsMapRow.put("vendor", R.id.id_proximity_vendor_other);
        compareComponentsMapRow.put("powerConsumption", R.id.id_proximity_power_other);
        compareComponentsMapRow.put("maxRange", R.id.id_proximity_max_range_other);
        compareComponentsMapRow.put("delay", R.id.id_proximity_delay_other);
        compareComponentsMapRow.put("resolution", R.id.id_proximity_resolution_other);
        compareComponentsMap.put(PROXIMITY, compareComponentsMapRow);

        componentsMapRow = new HashMap<>();
        componentsMapRow.put("name", R.id.id_relative_humidity_name_this);
        componentsMapRow.put("vendor", R.id.id_relative_humidity_vendor_this);
        componentsMapRow.put("powerConsumption", R.id.id_relative_humidity_power_this);
        componentsMapRow.put("maxRange", R.id.id_relative_humidity_max_range_this);
        componentsMapRow.put("delay", R.id.id_relative_humidity_delay_this);
        componentsMapRow.put("resolution", R.id.id_relative_humidity_resolution_this);
        componentsMap.put(RELATIVE_HUMIDITY, componentsMapRow);
        compareComponentsMapRow = new HashMap<>();
        compareComponentsMapRow.put("name", R.id.id_relative_humidity_name_other);
        compareComponentsMapRow.put("vendor", R.id.id_relative_humidity_vendor_other);
        compareComponentsMapRow.put("powerConsumption", R.id.id_relative_humidity_power_other);
        compareComponentsMapRow.put("maxRange", R.id.id_relative_humidity_max_range_other);
        compareComponentsMapRow.put("delay", R.id.id_relative_humidity_delay_other);
        compareComponentsMapRow.put("resolution", R.id.id_relative_humidity_resolution_other);
        compareComponentsMap.put(RELATIVE_HUMIDITY, compareComponentsMapRow);

        componentsMapRow = new HashMap<>();
        componentsMapRow.put("name", R.id.id_game_rotation_vector_name_this);
        componentsMapRow.put("vendor", R.id.id_game_rotation_vector_vendor_this);
        componentsMapRow.put("powerConsumption", R.id.id_game_rotation_vector_power_this);
        componentsMapRow.put("maxRange", R.id.id_game_rotation_vector_max_range_this);
        componentsMapRow.put("delay", R.id.id_game_rotation_vector_delay_this);
        componentsMapRow.put("resolution", R.id.id_game_rotation_vector_resolution_this);
        componentsMap.put(GAME_ROTATION_VECTOR, componentsMapRow);
        compareComponentsMapRow = new HashMap<>();
        compareComponentsMapRow.put("name", R.id.id_game_rotation_vector_name_other);
        compareComponentsMapRow.put("vendor", R.id.id_game_rotation_vector_vendor_other);
        compareComponentsMapRow.put("powerConsumption", R.id.id_game_rotation_vector_power_other);
        compareComponentsMapRow.put("maxRange", R.id.id_game_rotation_vector_max_range_other);
        compareComponentsMapRow.put("delay", R.id.id_game_rotation_vector_delay_other);
        compareComponentsMapRow.put("resolution", R.id.id_game_rotation_vector_resolution_other);
        compareComponentsMap.put(GAME_ROTATION_VECTOR, compareComponentsMapRow);

        componentsMapRow = new HashMap<>();
        componentsMapRow.put("name", R.id.id_geomagnetic_rotation_vector_name_this);
        componentsMapRow.put("vendor", R.id.id_geomagnetic_rotation_vector_vendor_this);
        componentsMapRow.put("powerConsumption", R.id.id_geomagnetic_rotation_vector_power_this);
        componentsMapRow.put("maxRange", R.id.id_geomagnetic_rotation_vector_max_range_this);
        componentsMapRow.put("delay", R.id.id_geomagnetic_rotation_vector_delay_this);
        componentsMapRow.put("resolution", R.id.id_geomagnetic_rotation_vector_resolution_this);
        componentsMap.put(GEOMAGNETIC_ROTATION_VECTOR, componentsMapRow);
        compareComponentsMapRow = new HashMap<>();
        compareComponentsMapRow.put("name", R.id.id_geomagnetic_rotation_vector_name_other);
        compareComponentsMapRow.put("vendor", R.id.id_geomagnetic_rotation_vector_vendor_other);
        compareComponentsMapRow.put("powerConsumption", R.id.id_geomagnetic_rotation_vector_power_other);
        compareComponentsMapRow.put("maxRange", R.id.id_geomagnetic_rotation_vector_max_range_other);
        compareComponentsMapRow.put("delay", R.id.id_geomagnetic_rotation_vector_delay_other);
        compareComponentsMapRow.put("resolution", R.id.id_geomagnetic_rotation_vector_resolution_other);
        compareComponentsMap.put(GEOMAGNETIC_ROTATION_VECTOR, compareComponentsMapRow);

        componentsMapRow = new HashMap<>();
        componentsMapRow.put("name", R.id.id_rotation_vector_name_this);
        componentsMapRow.put("vendor", R.id.id_rotation_vector_vendor_this);
        componentsMapRow.put("powerConsumption", R.id.id_rotation_vector_power_this);
        componentsMapRow.put("maxRange", R.id.id_rotation_vector_max_range_this);
        componentsMapRow.put("delay", R.id.id_rotation_vector_delay_this);
        componentsMapRow.put("resolution", R.id.id_rotation_vector_resolution_this);
        componentsMap.put(ROTATION_VECTOR, componentsMapRow);
        compareComponentsMapRow = new HashMap<>();
        compareComponentsMapRow.put("name", R.id.id_rotation_vector_name_other);
        compareComponentsMapRow.put("vendor", R.id.id_rotation_vector_vendor_other);
        compareComponentsMapRow.put("powerConsumption", R.id.id_rotation_vector_power_other);
        compareComponentsMapRow.put("maxRange", R.id.id_rotation_vector_max_range_other);
        compareComponentsMapRow.put("delay", R.id.id_rotation_vector_delay_other);
        compareComponentsMapRow.put("resolution", R.id.id_rotation_vector_resolution_other);
        compareComponentsMap.put(ROTATION_VECTOR, compareComponentsMapRow);

        // Last of the types, and updateCompareTable covers exactly the keys put here, so a type
        // with layout views but no entry here is never filled.
        componentsMapRow = new HashMap<>();
        componentsMapRow.put("name", R.id.id_step_counter_name_this);
        componentsMapRow.put("vendor", R.id.id_step_counter_vendor_this);
        componentsMapRow.put("powerConsumption", R.id.id_step_counter_power_this);
        componentsMapRow.put("maxRange", R.id.id_step_counter_max_range_this);
        componentsMapRow.put("delay", R.id.id_step_counter_delay_this);
        componentsMapRow.put("resolution", R.id.id_step_counter_resolution_this);
        componentsMap.put(STEP_COUNTER, componentsMapRow);
        compareComponentsMapRow = new HashMap<>();
        compareComponentsMapRow.put("name", R.id.id_step_counter_name_other);
        compareComponentsMapRow.put("vendor", R.id.id_step_counter_vendor_other);
        compareComponentsMapRow.put("powerConsumption", R.id.id_step_counter_power_other);
        compareComponentsMapRow.put("maxRange", R.id.id_step_counter_max_range_other);
        compareComponentsMapRow.put("delay", R.id.id_step_counter_delay_other);
        compareComponentsMapRow.put("resolution", R.id.id_step_counter_resolution_other);
        compareComponentsMap.put(STEP_COUNTER, compareComponentsMapRow);
    }

    /**
     * Returns the field itself, so changes through the returned list affect what is saved and
     * forwarded.
     */
    public List<SensorDetails> getCompareSensors() {
        return compareSensors;
    }

    /**
     * Only stores the list that updateCompareTable reads. It does not refresh the table, so
     * updateCompareTable must be called afterwards for the cells to show the new list.
     */
    public void setCompareSensors(List<SensorDetails> compareSensors) {
        this.compareSensors = compareSensors;
    }
}
