/*
 * Holds the values of a subscription-activation request as private fields that the constructor
 * sets once; with no getters or setters, code outside the class can read them only through
 * reflection.
 */
package com.fennerel.wifi.teliawifi.networking.requestModel;

public class ActivateSubscriptionRequest {

    private String applicationVersion;
    private String devicePublicId;
    private String subscriptionId;
    private String deviceName;
    private String deviceModel;
    /**
     * The two int fields are primitives, so unlike the String fields they can never be null.
     */
    private int platformId;
    private int configVersion;
    private String platformVersion;


    /**
     * Arguments map to fields in the same order.
     */
    public ActivateSubscriptionRequest(String appVersion,String devicePublicId,String subscriptionId,String deviceName,
                                       String deviceModel,int platformId, int configVersion, String platformVersion){

        this.applicationVersion = appVersion;
        this.devicePublicId = devicePublicId;
        this.subscriptionId = subscriptionId;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
        this.platformId = platformId;
        this.configVersion = configVersion;
        this.platformVersion = platformVersion;
    }

}
