package com.fennerel.wifi.teliawifi.networking.singleton;

import retrofit.Endpoint;

/**
 * An endpoint whose URL can be changed after the RestAdapter has been built.
 */
public class DynamicEndPoint implements Endpoint {

    private volatile String mUrl;

    public DynamicEndPoint(String url) {
        mUrl = url;
    }

    public void changeEndPoint(String url) {
        mUrl = url;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getName() {
        return "default";
    }
}
