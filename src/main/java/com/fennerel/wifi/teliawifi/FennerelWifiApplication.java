/*
 * Starts Crashlytics crash reporting through Fabric when the application process is created,
 * before any activity runs.
 */
package com.fennerel.wifi.teliawifi;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class FennerelWifiApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
