/*
 * Holds the four values of a subscriptions query, which the constructor sets once, with no
 * accessors.
 */
package com.fennerel.wifi.teliawifi.networking.requestModel;

public class SubscriptionsRequest {

    private String applicationVersion;
    private int applicationId;
    private String devicePublicId;
    private int channelId;

    /**
     * The appVersion argument is stored as applicationVersion.
     */
    public SubscriptionsRequest(String appVersion,int applicationId,String devicePublicId,int channelId){

        this.applicationVersion = appVersion;
        this.applicationId = applicationId;
        this.devicePublicId = devicePublicId;
        this.channelId = channelId;

    }

}
