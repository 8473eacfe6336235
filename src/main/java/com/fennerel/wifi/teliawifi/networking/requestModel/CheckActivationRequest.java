/*
 * Holds the values of an activation check as private fields that the constructor sets once and no
 * accessor exposes.
 */
package com.fennerel.wifi.teliawifi.networking.requestModel;

public class CheckActivationRequest {

    private String applicationVersion;
    private int applicationId;
    private String devicePublicId;
    private String deviceName;
    private String platformVersion;
    private int configVersion;


    /**
     * The argument order differs from the field order: devicePublicId comes second and
     * applicationId third, so callers must follow the parameters.
     */
    public CheckActivationRequest(String applicationVersion,String devicePublicId,int applicationId, String deviceName,
                                  String platformVersion,int configVersion){

        this.applicationVersion = applicationVersion;
        this.applicationId = applicationId;
        this.devicePublicId = devicePublicId;
        this.deviceName = deviceName;
        this.platformVersion = platformVersion;
        this.configVersion = configVersion;

    }

}
