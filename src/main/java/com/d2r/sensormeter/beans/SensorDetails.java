/*
 * A Serializable bean that groups a sensor type string, the platform Sensor and a Properties map
 * of parameters, with plain getters and setters and no checks on the values.
 */
package com.d2r.sensormeter.beans;

import android.hardware.Sensor;

import java.io.Serializable;
import java.util.Properties;

public class SensorDetails implements Serializable {
    private String sensorType;
    private Sensor sensor;
    private Properties sensorParams;

    public String getSensorType() {
        return sensorType;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    public Sensor getSensor() {
        return sensor;
    }

    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
    }

    public Properties getSensorParams() {
        return sensorParams;
    }

    public void setSensorParams(Properties sensorParams) {
        this.sensorParams = sensorParams;
    }
}
