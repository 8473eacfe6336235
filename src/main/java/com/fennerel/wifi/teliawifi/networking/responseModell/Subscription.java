package com.fennerel.wifi.teliawifi.networking.responseModell;

import java.util.List;

/**
 * One subscription of the account: its id, the number of free device slots and its devices.
 */
public class Subscription {

    private String subscriptionId;
    private int available;
    private List<Device> devices;

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public int getAvailable() {
        return available;
    }

    public List<Device> getDevices() {
        return devices;
    }
}
