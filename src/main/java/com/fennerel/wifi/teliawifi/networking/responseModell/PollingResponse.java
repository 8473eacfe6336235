/*
 * Bean pairing a progress String with a nested TeamToken that holds one String value; either one
 * reads null until set.
 */
package com.fennerel.wifi.teliawifi.networking.responseModell;

public class PollingResponse {


    private String Progress;

    private TeamToken TeamToken;


    public String getProgress() {
        return Progress;
    }

    public void setProgress(String progress) {
        Progress = progress;
    }

    public PollingResponse.TeamToken getTeamToken() {
        return TeamToken;
    }

    public void setTeamToken(PollingResponse.TeamToken teamToken) {
        TeamToken = teamToken;
    }


    /**
     * TeamToken is an inner, non-static class, so each instance needs an enclosing PollingResponse
     * to be created.
     */
    public class TeamToken{
        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }

        private String Value;

    }

}
