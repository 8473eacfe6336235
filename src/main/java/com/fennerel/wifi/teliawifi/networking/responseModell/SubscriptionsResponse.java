/*
 * Bean pairing a list of Subscription with an int result code; the getter hands back the stored
 * list itself, and the code reads 0 until set.
 */
package com.fennerel.wifi.teliawifi.networking.responseModell;

import java.util.List;

public class SubscriptionsResponse {

    private List<Subscription> accountInformation;
    private int ResultCode;

    public List<Subscription> getAccountInformation() {
        return accountInformation;
    }

    public void setAccountInformation(List<Subscription> accountInformation) {
        this.accountInformation = accountInformation;
    }

    public int getResultCode() {
        return ResultCode;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }
}
