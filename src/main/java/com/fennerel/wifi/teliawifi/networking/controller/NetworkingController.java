/*
 * Declares Retrofit service interfaces, each with one asynchronous call whose result arrives
 * through its Callback argument instead of a return value. Four POST calls send a JSON-converted
 * request body plus a session cookie; two GET calls put an identifier into the URL path and send
 * an Authorization header; one GET asks for places near a given position. A RestAdapter must
 * create each implementation, and its endpoint supplies the base URL these relative paths join.
 */
package com.fennerel.wifi.teliawifi.networking.controller;

import com.fennerel.wifi.teliawifi.networking.requestModel.ActivateSubscriptionRequest;
import com.fennerel.wifi.teliawifi.networking.requestModel.CheckActivationRequest;
import com.fennerel.wifi.teliawifi.networking.requestModel.DeleteActivationRequest;
import com.fennerel.wifi.teliawifi.networking.requestModel.SubscriptionsRequest;
import com.fennerel.wifi.teliawifi.networking.responseModell.ActivationResponse;
import com.fennerel.wifi.teliawifi.networking.responseModell.BankInvocationResponse;
import com.fennerel.wifi.teliawifi.networking.responseModell.CheckActivationResponse;
import com.fennerel.wifi.teliawifi.networking.responseModell.HomespotCategory;
import com.fennerel.wifi.teliawifi.networking.responseModell.PollingResponse;
import com.fennerel.wifi.teliawifi.networking.responseModell.SubscriptionsResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Serves only as a container with no fields or methods, so callers use the nested interfaces
 * directly.
 */
public class NetworkingController {


	public interface getSubscriptions {
		@POST("/accounts")
		@Headers({"Content-Type:application/json"})
		public void get_subscriptions(@Body SubscriptionsRequest request, @Header("Cookie") String cookie, Callback<SubscriptionsResponse> response);
	}

	public interface activateForSubscription {
		@POST("/activate")
		@Headers({"Content-Type:application/json"})
		public void activate_for_subscription(@Body ActivateSubscriptionRequest request, @Header("Cookie") String cookie, Callback<ActivationResponse> response);
	}

	public interface checkForActivation {
		@POST("/update")
		@Headers({"Content-Type:application/json"})
		public void check_activation(@Body CheckActivationRequest request, @Header("Cookie") String cookie, Callback<CheckActivationResponse> response);
	}

	public interface deleteActivation {
		/**
		 * Callback<Response> hands back the raw HTTP response with no body conversion, so the
		 * caller reads status and body itself.
		 */
		@POST("/deactivate")
		@Headers({"Content-Type:application/json"})
		public void delete_activation(@Body DeleteActivationRequest request, @Header("Cookie") String cookie, Callback<Response> response);
	}

	public interface getAutoStartToken {
		/**
		 * Retrofit substitutes the ssn argument into the path segment, URL-encoding it, so it must
		 * not be null.
		 */
		@GET("/eleg/bankid/invoke/{ssn}")
		@Headers({"Content-Type:application/json"})
		public void get_autostart_token(@Path("ssn")String ssn, @Header("Authorization") String authHeader, Callback<BankInvocationResponse> response);
	}

	public interface pollForBankid {
		@GET("/eleg/bankid/status/{invocation}")
		@Headers({"Content-Type:application/json"})
		public void get_bankid_status(@Path("invocation")String invocation, @Header("Authorization") String authHeader, Callback<PollingResponse> response);
	}

	public interface getHomespots {
		/**
		 * The radius and type filters stay fixed in the path; longitude and latitude are added as
		 * query parameters, passed as strings so the caller controls number formatting.
		 */
		@GET("/api/hotspots/list_places_radius.php?radius=0.4&homespot=true&hotspot=false")
		@Headers({"Content-Type:application/json"})
		public void get_homespots(@Query("longitude")String longitude, @Query("latitude") String latitude, Callback<List<HomespotCategory>> response);

	}

}
