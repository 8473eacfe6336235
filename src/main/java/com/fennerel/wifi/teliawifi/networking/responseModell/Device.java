/*
 * Bean describing one device by name, public id and model, each a String with a getter and a
 * setter, and each null until set. Setters store the value as given, with no checks.
 */
package com.fennerel.wifi.teliawifi.networking.responseModell;

public class Device {

    private String deviceName;
    private String devicePublicId;
    private String deviceModel;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicePublicId() {
        return devicePublicId;
    }

    public void setDevicePublicId(String devicePublicId) {
        this.devicePublicId = devicePublicId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

}
