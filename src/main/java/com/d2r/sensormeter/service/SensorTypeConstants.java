/*
 * Display names of the thirteen sensor types in the form SensorService produces: Android type
 * string without its prefix, underscores turned to spaces, upper case.
 */
package com.d2r.sensormeter.service;

public interface SensorTypeConstants {
    String ACCELEROMETER = "ACCELEROMETER";
    String LINEAR_ACCELERATION = "LINEAR ACCELERATION";
    String GYROSCOPE = "GYROSCOPE";
    String GRAVITY = "GRAVITY";
    String MAGNETIC_FIELD = "MAGNETIC FIELD";
    String LIGHT = "LIGHT";
    String PRESSURE = "PRESSURE";
    String PROXIMITY = "PROXIMITY";
    String RELATIVE_HUMIDITY = "RELATIVE HUMIDITY";
    String GAME_ROTATION_VECTOR = "GAME ROTATION VECTOR";
    String GEOMAGNETIC_ROTATION_VECTOR = "GEOMAGNETIC ROTATION VECTOR";
    String ROTATION_VECTOR = "ROTATION VECTOR";
    String STEP_COUNTER = "STEP COUNTER";
}
