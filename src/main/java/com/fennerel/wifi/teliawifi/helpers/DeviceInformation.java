package com.fennerel.wifi.teliawifi.helpers;

import android.os.Build;

/**
 * Describes this app and device for the service requests.
 */
public class DeviceInformation {

    // Kept equal to android:versionName in the manifest.
    private static final String APP_VERSION = "1.0";

    public String getAppVersion() {
        return APP_VERSION;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
