/*
 * Builds a report that compares this device's sensors with another device's sensor list passed in
 * the launching Intent. The report has three sections, each with two colour-coded texts and a
 * two-bar horizontal chart: sensor count, number of better specifications, and average power per
 * sensor. initActivity reads the Intent extras into compareSensors and compareDevice, then
 * processReportCard runs the three sections in turn. Each section fetches this device's sensor
 * list from SensorService afresh and treats entries with a null Sensor as types this device lacks,
 * while the other device's figures are parsed from string properties of its SensorDetails. A flag
 * saved across re-creation turns chart animation off after the first display.
 */
package com.d2r.sensormeter.activity.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.activity.util.SavedInstance.MAIN;
import com.d2r.sensormeter.beans.Device;
import com.d2r.sensormeter.beans.SensorDetails;
import com.d2r.sensormeter.service.AdMobService;
import com.d2r.sensormeter.service.SensorService;
import com.d2r.sensormeter.service.UtilService;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Compare results
 */

public class ReportCard extends AppCompatActivity implements View.OnClickListener {

    /**
     * Animation time.
     * Set to zero when the activity is re-created, so the charts are not animated again.
     */
    private int CHART_ANIMATION_TIME = 2000;
    /**
     * compare device specification
     */
    private List<SensorDetails> compareSensors;
    /**
     * Compare device
     */
    private Device compareDevice;
    /**
     * First time activity is launched, it's set to true. This flag is used to set animation time as zero when its auto re-created due to screen rotation.
     * So user also will not feel that, its started again.
     */
    private boolean firstTimeViewDisplayed = true;

    /**
     * The layout must be set before initActivity, because processReportCard fills its views and
     * charts straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilService.getInstance().updateLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_card);
        initActivity(savedInstanceState);
        initListeners();
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // By now initActivity has set the flag to false, so any re-created instance reads false
        // and skips the animation.
        outState.putBoolean(MAIN.FIRST_TIME, firstTimeViewDisplayed);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar navigation icon has this listener, so no other click is handled.
        if (v.getParent() instanceof Toolbar)
            onBackPressed();
    }

    /**
     * Prepare data to compare and display result.
     */
    @SuppressWarnings("unchecked")
    private void initActivity(Bundle savedInstanceState) {
        // The extra is expected to hold an ArrayList of SensorDetails; all three sections read
        // compareSensors.
        compareSensors = (ArrayList<SensorDetails>) getIntent().getSerializableExtra("otherDevices");
        compareDevice = new Device();
        // Model and manufacturer arrive as separate string extras and are joined in
        // processReportCard.
        compareDevice.setModelName(getIntent().getStringExtra("compareDeviceModel"));
        compareDevice.setManufacturer(getIntent().getStringExtra("compareDeviceManufacturer"));

        if (savedInstanceState != null) {
            firstTimeViewDisplayed = savedInstanceState.getBoolean(MAIN.FIRST_TIME);
        }
        // animateY takes milliseconds, so 0 draws the charts immediately after a rotation instead
        // of replaying the 2-second animation.
        if (!firstTimeViewDisplayed) {
            CHART_ANIMATION_TIME = 0;
        }
        processReportCard();

        // Cleared only after the report is drawn, so the next onSaveInstanceState records that it
        // has been shown.
        firstTimeViewDisplayed = false;
        // Unlike the sensor screens, this check runs on every creation, including re-creation
        // after rotation.
        UtilService.getInstance().checkAndShowRateThisAppDialog(this);
    }

    /**
     * Set all listeners related things.
     */
    private void initListeners() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
    }

    /**
     * Display report card for device specification
     */
    private void processReportCard() {
        TextView reportHeaderTextView = findViewById(R.id.textView_report_card_header);
        // Manufacturer first, e.g. manufacturer "M" and model "X1" give "M X1"; a missing extra is
        // concatenated as the text "null".
        String modelName = compareDevice.getManufacturer() + " " + compareDevice.getModelName();
        reportHeaderTextView.setText(getResources().getString(R.string.your_device_vs_other_device, modelName));
        processAvailability(modelName);
        processBetterSpecifications(modelName);
        processTotalPowerConsumption(modelName);
    }

    /**
     * Display report card for device sensor availability
     *
     * @param modelName other device name
     */
    private void processAvailability(String modelName) {
        // Entries with a null Sensor stand for types this device lacks, so only non-null entries
        // are counted.
        List<SensorDetails> sensorDetailsList = SensorService.getInstance().getSensorList(this);
        int yourSensorCount = 0;
        for (SensorDetails details : sensorDetailsList) {
            if (details.getSensor() != null) {
                yourSensorCount++;
            }
        }
        // Every entry of the other device's list counts as an available sensor.
        int otherSensorCount = compareSensors.size();
        TextView textView = findViewById(R.id.textView_report_this_sensor_count);
        textView.setText(getResources().getString(R.string.availability_your_device_msg, yourSensorCount));
        // Green when this device has more, red when it has fewer; on a tie neither colour is set.
        if (yourSensorCount > otherSensorCount)
            textView.setTextColor(getResources().getColor(R.color.color_compare_table_green));
        if (yourSensorCount < otherSensorCount)
            textView.setTextColor(getResources().getColor(R.color.color_compare_table_red));
        textView = findViewById(R.id.textView_report_other_sensor_count);
        textView.setText(getResources().getString(R.string.availability_other_device_msg, modelName, otherSensorCount));
        List<BarEntry> entries = new ArrayList<>();
        // Bar 0 is the other device and bar 1 is this device, and setColors below colours them in
        // that order.
        entries.add(new BarEntry(0, otherSensorCount));
        entries.add(new BarEntry(1, yourSensorCount));
        BarDataSet dataSet = new BarDataSet(entries, getString(R.string.your_device_slash_other_device, modelName));
        // The other device's bar is always gray; this device's bar takes the x-axis colour when
        // behind, the z-axis colour when ahead, and gray on a tie.
        dataSet.setColors(Color.GRAY, yourSensorCount < otherSensorCount ? getResources().getColor(R.color.color_x_axis)
                : (yourSensorCount > otherSensorCount ? getResources().getColor(R.color.color_z_axis) : Color.GRAY));
        BarData barData = new BarData(dataSet);
        barData.setBarWidth(0.5f);
        HorizontalBarChart chart = findViewById(R.id.chart_report_card_availability);
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.animateY(CHART_ANIMATION_TIME);
        chart.setData(barData);
        // Bar labels are hidden, the value axis starts at zero so bar lengths compare directly,
        // and only the left axis is drawn.
        chart.getXAxis().setDrawLabels(false);
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisRight().setEnabled(false);
        chart.invalidate();
    }

    /**
     * Display report card for better device specifications
     *
     * @param modelName compare device name
     */
    private void processBetterSpecifications(String modelName) {
        // Each compared figure adds one point to whichever device is better; a tie adds nothing.
        int devBestSpecificationCount = 0;
        int compDevBestSpecificationCount = 0;
        List<SensorDetails> sensorDetailsList = SensorService.getInstance().getSensorList(this);
        for (SensorDetails yourSensorDetails : sensorDetailsList) {
            if (yourSensorDetails.getSensor() != null) {
                for (SensorDetails otherSensorDetails : compareSensors) {
                    // Types are matched ignoring case, and every matching pair scores, so a type
                    // listed twice in compareSensors is compared twice.
                    if (yourSensorDetails.getSensorType().equalsIgnoreCase(otherSensorDetails.getSensorType())) {
                        float devPower = yourSensorDetails.getSensor().getPower();
                        float devMaxRange = yourSensorDetails.getSensor().getMaximumRange();
                        float devResolution = yourSensorDetails.getSensor().getResolution();
                        // The other device's figures are strings in its params under these keys
                        // and are parsed here.
                        float compDevPower = Float.parseFloat(otherSensorDetails.getSensorParams().getProperty("powerConsumption"));
                        float compDevMaxRange = Float.parseFloat(otherSensorDetails.getSensorParams().getProperty("maxRange"));
                        float compDevResolution = Float.parseFloat(otherSensorDetails.getSensorParams().getProperty("resolution"));
                        // Lower power, larger maximum range and a smaller resolution value count
                        // as better. Example: power 0.5 vs 1.0 scores this device, equal ranges
                        // score nobody, and resolution 0.1 vs 0.01 scores the other device,
                        // leaving 1 to 1.
                        if (devPower < compDevPower)
                            devBestSpecificationCount++;
                        if (devPower > compDevPower)
                            compDevBestSpecificationCount++;
                        if (devMaxRange > compDevMaxRange)
                            devBestSpecificationCount++;
                        if (devMaxRange < compDevMaxRange)
                            compDevBestSpecificationCount++;
                        if (devResolution < compDevResolution)
                            devBestSpecificationCount++;
                        if (devResolution > compDevResolution)
                            compDevBestSpecificationCount++;
                    }
                }
            }
        }
        // A second pass gives 3 points, as many as winning all three figures, for a type that only
        // one device has.
        for (SensorDetails yourSensorDetails : sensorDetailsList) {
            boolean equal = false;
            // Types that appear only in compareSensors and not in this device's list earn nothing
            // in this pass.
            for (SensorDetails otherSensorDetails : compareSensors) {
                if (yourSensorDetails.getSensorType().equalsIgnoreCase(otherSensorDetails.getSensorType())) {
                    equal = true;
                    break;
                }
            }
            if (yourSensorDetails.getSensor() != null && !equal)
                devBestSpecificationCount += 3;  //Your device has a sensor that the compare device lacks
            if (yourSensorDetails.getSensor() == null && equal)
                compDevBestSpecificationCount += 3;  //Compare device has a sensor that your device lacks
        }
        TextView textView = findViewById(R.id.textView_report_this_better_specs);
        textView.setText(getResources().getString(R.string.specification_your_device_msg, devBestSpecificationCount));
        // Same colour rule as availability: green when ahead, red when behind, unchanged on a tie.
        if (devBestSpecificationCount > compDevBestSpecificationCount)
            textView.setTextColor(getResources().getColor(R.color.color_compare_table_green));
        if (devBestSpecificationCount < compDevBestSpecificationCount)
            textView.setTextColor(getResources().getColor(R.color.color_compare_table_red));
        textView = findViewById(R.id.textView_report_other_better_specs);
        textView.setText(getResources().getString(R.string.specification_other_device_msg, modelName, compDevBestSpecificationCount));
        List<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(0, compDevBestSpecificationCount));
        entries.add(new BarEntry(1, devBestSpecificationCount));
        BarDataSet dataSet = new BarDataSet(entries, getString(R.string.your_device_slash_other_device, modelName));
        // As in availability, this device's bar is x-axis coloured when it has fewer points,
        // z-axis coloured when it has more, and gray when they are equal.
        dataSet.setColors(Color.GRAY, devBestSpecificationCount < compDevBestSpecificationCount ? getResources().getColor(R.color.color_x_axis)
                : (devBestSpecificationCount > compDevBestSpecificationCount ? getResources().getColor(R.color.color_z_axis) : Color.GRAY));
        BarData barData = new BarData(dataSet);
        barData.setBarWidth(0.5f);
        HorizontalBarChart chart = findViewById(R.id.chart_report_card_specification);
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.animateY(CHART_ANIMATION_TIME);
        chart.setData(barData);
        chart.getXAxis().setDrawLabels(false);
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisRight().setEnabled(false); //Hide right label
        chart.invalidate();
    }

    /**
     * Display report card for average sensor power consumption
     *
     * @param modelName compare device name
     */
    private void processTotalPowerConsumption(String modelName) {
        // Both totals are turned into averages per sensor below; in this section lower is better.
        float yourSensorTotalPower = 0;
        float otherSensorTotalPower = 0;
        List<SensorDetails> sensorDetailsList = SensorService.getInstance().getSensorList(this);
        int yourSensorCount = 0;
        for (SensorDetails details : sensorDetailsList) {
            if (details.getSensor() != null) {
                yourSensorCount++;
            }
        }
        int otherSensorCount = compareSensors.size();

        // Only supported sensors contribute power, matching the count used as the divisor.
        for (SensorDetails details : sensorDetailsList) {
            if (details.getSensor() != null)
                yourSensorTotalPower += details.getSensor().getPower();
        }
        // Every entry of the other list contributes, matching otherSensorCount used as its
        // divisor.
        for (SensorDetails details : compareSensors) {
            otherSensorTotalPower += Float.parseFloat(details.getSensorParams().getProperty("powerConsumption"));
        }
        // This is float division, so three sensors drawing 0.5, 0.25 and 1.5 average 0.75. With no
        // supported sensors, 0/0 gives NaN rather than throwing.
        yourSensorTotalPower = yourSensorTotalPower / yourSensorCount;
        // The comparisons below use the values returned here, so two averages that come out equal
        // after this step count as a tie.
        yourSensorTotalPower = UtilService.getInstance().formatFloatNumber(yourSensorTotalPower, 4);
        otherSensorTotalPower = otherSensorTotalPower / otherSensorCount;
        otherSensorTotalPower = UtilService.getInstance().formatFloatNumber(otherSensorTotalPower, 4);
        TextView textView = findViewById(R.id.textView_report_this_total_power);
        textView.setText(getResources().getString(R.string.power_consumption_your_device_msg, String.valueOf(yourSensorTotalPower)));
        // The colours are reversed compared with the other sections: the lower average is green
        // and the higher is red.
        if (yourSensorTotalPower < otherSensorTotalPower)
            textView.setTextColor(getResources().getColor(R.color.color_compare_table_green));
        if (yourSensorTotalPower > otherSensorTotalPower)
            textView.setTextColor(getResources().getColor(R.color.color_compare_table_red));
        textView = findViewById(R.id.textView_report_other_total_power);
        textView.setText(getResources().getString(R.string.power_consumption_other_device_msg, modelName, String.valueOf(otherSensorTotalPower)));
        List<BarEntry> entries = new ArrayList<BarEntry>();
        // The strings are stored as each entry's data object; bar order matches the other charts.
        entries.add(new BarEntry(0, otherSensorTotalPower, "Other"));
        entries.add(new BarEntry(1, yourSensorTotalPower, "This"));
        BarDataSet dataSet = new BarDataSet(entries, getString(R.string.your_device_slash_other_device, modelName));
        // The x-axis colour still marks this device as worse, which here means a higher average
        // power.
        dataSet.setColors(Color.GRAY, yourSensorTotalPower > otherSensorTotalPower ? getResources().getColor(R.color.color_x_axis)
                : (yourSensorTotalPower < otherSensorTotalPower ? getResources().getColor(R.color.color_z_axis) : Color.GRAY));
        BarData barData = new BarData(dataSet);
        barData.setBarWidth(0.5f);
        HorizontalBarChart chart = findViewById(R.id.chart_report_card_power);
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.animateY(CHART_ANIMATION_TIME);
        chart.setData(barData);
        chart.getXAxis().setDrawLabels(false);
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisRight().setEnabled(false);
        chart.invalidate();
    }

}
