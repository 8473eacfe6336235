/*
 * Talks to an OAuth2 token endpoint through Retrofit and stores the credentials it receives.
 * authenticateUsingOAuth and refreshToken each build an adapter for the base URL plus a path, send
 * the client's Basic authorization, and pass the answer to a Controller.MethodsCallback through
 * forward. saveTokenWithID stores a credential as JSON in the "OAuthToken" preferences along with
 * the save time, and isExpired adds the credential's lifetime to that time.
 */
package com.fennerel.wifi.teliawifi.networking.oauth2library;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fennerel.wifi.teliawifi.networking.oauth2library.Controller.Controller;
import com.fennerel.wifi.teliawifi.networking.oauth2library.Model.Credential;
import com.google.gson.Gson;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Gets and refreshes OAuth2 tokens at the token service and keeps each credential under an id,
 * with the time it was issued so that its expiry can be told.
 */
public class OAuthToken {

    private final String mUrl;
    private final String mClientAuthorization;
    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    public OAuthToken(String url, String client, String secret, Context context) {
        mUrl = url;
        // HTTP Basic client authentication joins client and secret with a colon and Base64-encodes
        // the result; NO_WRAP keeps the header value on a single line.
        mClientAuthorization = "Basic " + Base64.encodeToString((client + ":" + secret).getBytes(), Base64.NO_WRAP);
        mPreferences = context.getSharedPreferences("OAuthToken", Context.MODE_PRIVATE);
    }

    /**
     * A new adapter is built for each call, so every request can target a different path under the
     * same base URL.
     */
    private RestAdapter adapterFor(String path) {
        return new RestAdapter.Builder()
                .setEndpoint(mUrl + path)
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
    }

    public void authenticateUsingOAuth(String path, String username, String password, String scope, String grantType,
                                       final Controller.MethodsCallback<Credential> callback) {
        Controller.getAccessTokens tokens = adapterFor(path).create(Controller.getAccessTokens.class);
        // The answer goes through forward, so callers see only the Credential or the RetrofitError
        // and never the raw Response.
        tokens.get_access_token(grantType, username, password, scope, mClientAuthorization, forward(callback));
    }

    public void refreshToken(String path, String refreshToken, final Controller.MethodsCallback<Credential> callback) {
        Controller.refreshToken refresh = adapterFor(path).create(Controller.refreshToken.class);
        // The grant type for this request is fixed to "refresh_token"; only the token itself comes
        // from the caller.
        refresh.refresh_token("refresh_token", refreshToken, mClientAuthorization, forward(callback));
    }

    /**
     * Adapts Retrofit's two-argument callback to MethodsCallback by dropping the Response.
     */
    private Callback<Credential> forward(final Controller.MethodsCallback<Credential> callback) {
        return new Callback<Credential>() {
            @Override
            public void success(Credential credential, Response response) {
                callback.success(credential);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        };
    }

    public void saveTokenWithID(Credential credential, String id) {
        // The credential and its issue time are written in one commit, so a stored credential
        // always has a matching issue time. The issue time is the local clock at save time.
        mPreferences.edit()
                .putString(id, mGson.toJson(credential))
                .putLong(id + ".issued", System.currentTimeMillis())
                .commit();
    }

    /**
     * Null when nothing is stored under the id.
     */
    public Credential getAccessTokenWithID(String id) {
        String json = mPreferences.getString(id, null);
        // A stored JSON string is parsed back into a fresh Credential on every call.
        return json == null ? null : mGson.fromJson(json, Credential.class);
    }

    /**
     * True when nothing is stored under the id or its lifetime has passed since it was issued.
     */
    public boolean isExpired(String id) {
        Credential credential = getAccessTokenWithID(id);
        // Expiry is the issue time plus expires_in seconds converted to milliseconds. For example,
        // a credential issued at 1,000,000 ms with expires_in 3600 expires at 4,600,000 ms. A
        // missing issue time is read as 0.
        return credential == null
                || System.currentTimeMillis() >= mPreferences.getLong(id + ".issued", 0) + credential.getExpires_in() * 1000;
    }
}
