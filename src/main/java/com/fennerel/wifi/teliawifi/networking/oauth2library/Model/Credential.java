package com.fennerel.wifi.teliawifi.networking.oauth2library.Model;

/**
 * The token service's answer. The field names are the JSON keys.
 */
public class Credential {

    private String access_token;
    private String refresh_token;
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }
}
