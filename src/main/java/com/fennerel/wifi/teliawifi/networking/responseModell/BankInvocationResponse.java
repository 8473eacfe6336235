/*
 * Bean holding an invocation id and an auto-start token as Strings, both null until set.
 */
package com.fennerel.wifi.teliawifi.networking.responseModell;

/**
 * Modells the JSON response into a JAVA object for usage
 */

public class BankInvocationResponse {

    /**
     * Capitalized field names differ from the lowercase setter parameters, so the setters assign
     * without this.
     */
    private String InvocationId;

    private String AutoStartToken;


    public String getInvocationId() {
        return InvocationId;
    }

    public void setInvocationId(String invocationId) {
        InvocationId = invocationId;
    }

    public String getAutoStartToken() {
        return AutoStartToken;
    }

    public void setAutoStartToken(String autoStartToken) {
        AutoStartToken = autoStartToken;
    }
}
