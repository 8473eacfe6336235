/*
 * Builds one shared RestAdapter on first use and keeps the DynamicEndPoint it was built with, so
 * the base URL can be read or changed later without rebuilding the adapter. getBaseUrl and
 * setBaseUrl both call getAdapter first, which makes sure the endpoint exists before they touch
 * it.
 */
package com.fennerel.wifi.teliawifi.networking.singleton;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RetrofitSingleton {


    private static RestAdapter restAdapter = null;
    private static DynamicEndPoint dynamicEndPoint = null;
    private RetrofitSingleton() {
    }


    public static RestAdapter getAdapter() {

        if (restAdapter == null) {
            synchronized (RetrofitSingleton.class) {
                // Checked again under the lock so that two threads that both saw null build only
                // one adapter.
                if (restAdapter == null) {

                   dynamicEndPoint = new DynamicEndPoint("");

                    // Only the request line and status are logged, so headers and bodies with credentials stay out of the log
                    restAdapter = new RestAdapter.Builder()
                            .setEndpoint(dynamicEndPoint)
                            .setClient(new OkClient())
                            .setLogLevel(RestAdapter.LogLevel.BASIC)
                            .build();
                }
            }
        }

        return restAdapter;
    }

    public static String getBaseUrl(){

         getAdapter();

         return dynamicEndPoint.getUrl();

     }

    public static void setBaseUrl(String baseUrl){

         getAdapter();

         synchronized (RetrofitSingleton.class){

               dynamicEndPoint.changeEndPoint(baseUrl);

           }

           }
}
