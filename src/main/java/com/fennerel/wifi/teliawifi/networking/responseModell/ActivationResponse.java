package com.fennerel.wifi.teliawifi.networking.responseModell;

/**
 * Answer to an activation. The capitalised names match the JSON keys; the provisioning credentials
 * are those of the wifi network for this device.
 */
public class ActivationResponse {

    private int ResultCode;
    private String ProvisioningUsername;
    private String ProvisioningPassword;

    public int getResultCode() {
        return ResultCode;
    }

    public String getProvisioningUsername() {
        return ProvisioningUsername;
    }

    public String getProvisioningPassword() {
        return ProvisioningPassword;
    }
}
