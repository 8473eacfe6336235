/*
 * Bean with a result code and a fault code, both ints that read 0 until set, so a 0 cannot be told
 * apart from a missing value.
 */
package com.fennerel.wifi.teliawifi.networking.responseModell;

public class CheckActivationResponse {

    private int ResultCode;
    private int FaultCode;

    public int getResultCode() {
        return ResultCode;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public int getFaultCode() {
        return FaultCode;
    }

    public void setFaultCode(int faultCode) {
        FaultCode = faultCode;
    }
}
