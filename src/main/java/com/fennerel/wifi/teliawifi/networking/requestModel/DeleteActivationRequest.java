/*
 * Holds the values for deleting an activation as private fields that the constructor sets once,
 * with no accessors.
 */
package com.fennerel.wifi.teliawifi.networking.requestModel;

public class DeleteActivationRequest {

    private String applicationVersion;
    private int applicationId;
    private int channelId;
    private String devicePublicId;
    private String subscriptionId;
    private String devicePublicIDToRemove;

    /**
     * Both device ids are plain Strings, so the compiler cannot catch a caller passing them in
     * swapped order.
     */
    public DeleteActivationRequest(String applicationVersion, int applicationId, int channelId, String devicePublicId, String subscriptionId, String devicePublicIDToRemove)
    {
        this.applicationVersion = applicationVersion;
        this.applicationId = applicationId;
        this.channelId = channelId;
        this.devicePublicId = devicePublicId;
        this.subscriptionId = subscriptionId;
        this.devicePublicIDToRemove = devicePublicIDToRemove;

    }

}
