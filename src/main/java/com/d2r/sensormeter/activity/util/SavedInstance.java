/*
 * Groups the Bundle keys that activities use to save and restore their state, one nested interface
 * per screen, so the saving code and the restoring code share a single string per value.
 */
package com.d2r.sensormeter.activity.util;

public interface SavedInstance {

    interface MAIN {
        String FIRST_TIME = "firstTime";
    }

    interface COMPARE_DEVICE {
        String DEVICES         = "devices";
    }

    interface COMPARE_SPECS {
        String COMPARE_SENSORS = "compareSensors";
    }

    interface SENSOR_DATA {
        String CHART_HELPER    = "sensorValuesChartHelper";
        String ROLL_ON_CHART   = "rollOnChart";
    }

    interface STEP_COUNTER {
        String INITIAL_STEPS = "initialSteps";
    }
}
