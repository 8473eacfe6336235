package com.fennerel.wifi.teliawifi;

import com.fennerel.wifi.stubs.ServicesServer;

import org.junit.After;
import org.junit.Before;

/** Runs the service stand-ins around each test, on a device that has an ANDROID_ID. */
public abstract class WithServices {

    protected ServicesServer services;

    @Before
    public void startServices() throws Exception {
        services = new ServicesServer().start();
        Screens.giveDeviceId();
    }

    @After
    public void stopServices() {
        services.stop();
    }
}
