package com.fennerel.wifi.teliawifi.networking.requestModel;

/**
 * Request body for removing a device. devicePublicId and devicePublicIDToRemove are separate keys
 * and can differ.
 */
public class DeleteActivationRequest {

    private String applicationVersion;
    private int applicationId;
    private int channelId;
    private String devicePublicId;
    private String subscriptionId;
    private String devicePublicIDToRemove;

    /**
     * Argument order matches the field order.
     */
    public DeleteActivationRequest(String applicationsVersion, int applicationsId, int channelId, String devicePublicId, String subscriptionId, String devicePublicIDToRemove)
    {
        this.applicationVersion = applicationsVersion;
        this.applicationId = applicationsId;
        this.channelId = channelId;
        this.devicePublicId = devicePublicId;
        this.subscriptionId = subscriptionId;
        this.devicePublicIDToRemove = devicePublicIDToRemove;

    }

}
