/*
 * Declares Retrofit service interfaces for an OAuth2 token endpoint, nested in a class with no
 * members of its own. Both methods POST a form-encoded body to /token, with grant_type as a query
 * parameter and an Authorization header. Neither returns anything; the parsed Credential is handed
 * to a Retrofit Callback.
 */
package com.fennerel.wifi.teliawifi.networking.oauth2library.Controller;

import com.fennerel.wifi.teliawifi.networking.oauth2library.Model.Credential;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public class Controller {

    public interface getAccessTokens {

        @FormUrlEncoded
        @Headers({"Accept:*/*", "Content-Type:" +
                "application/x-www-form-urlencoded"})
        @POST("/token")
        void get_access_token(@Query("grant_type") String grantType,
                              @Field("username") String username,
                              @Field("password") String password,
                              @Field("scope") String scope,
                              @Header("Authorization") String token,
                              Callback<Credential> cb);
    }
    public interface refreshToken {

        /**
         * Unlike the password request, this one sets no Accept or Content-Type header and relies
         * on the form encoding alone.
         */
        @FormUrlEncoded
        @POST("/token")
        void refresh_token(@Query("grant_type") String grantType,
                           @Field("refresh_token") String refreshToken,
                           @Header("Authorization") String token,
                           Callback<Credential> cb);

    }
    //  Callback
    public interface MethodsCallback<T> {
        void success(T t);
        void failure(RetrofitError error);
    }

}
