/*
 * Holds one device record from the compare web service as a plain mutable bean: a numeric id plus
 * manufacturer, model and Android version texts, each stored and returned unchanged by its setter
 * and getter. Implementing Serializable lets a Device be written by Java serialization, for
 * example into an Intent extra.
 */
package com.d2r.sensormeter.beans;

import java.io.Serializable;

/**
 * A device offered for comparison by the compare web service.
 */
public class Device implements Serializable {
    /**
     * The key of the specifications request: CompareSpecificationsTask passes it to
     * DeviceService.getAllSensorSpecifications.
     */
    private int id;
    private String manufacturer;
    private String modelCode;
    private String modelName;
    private String androidVersionRelease;
    /**
     * All version fields are text, even the code, which the upload sends as the SDK level in a
     * string such as "29".
     */
    private String androidVersionCode;
    private String androidVersionName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getAndroidVersionRelease() {
        return androidVersionRelease;
    }

    public void setAndroidVersionRelease(String androidVersionRelease) {
        this.androidVersionRelease = androidVersionRelease;
    }

    public String getAndroidVersionCode() {
        return androidVersionCode;
    }

    public void setAndroidVersionCode(String androidVersionCode) {
        this.androidVersionCode = androidVersionCode;
    }

    public String getAndroidVersionName() {
        return androidVersionName;
    }

    public void setAndroidVersionName(String androidVersionName) {
        this.androidVersionName = androidVersionName;
    }
}
