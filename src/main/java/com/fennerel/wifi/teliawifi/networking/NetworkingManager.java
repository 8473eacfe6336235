/*
 * Sends the app's remote requests over Retrofit: OAuth login and token refresh, subscription calls
 * to C2B_URL, the BANKID_URL start and status calls, and homespot lookup. Each method points the
 * shared RetrofitSingleton at its host, creates a service, sends the request and reports through
 * one of the nested callback interfaces. The four subscription methods share one credential,
 * stored through OAuthToken under "fennerel". When that credential is expired or has no access
 * token, they refresh it and run themselves again. If no credential is stored,
 * loginWithMittFennerel must succeed first. pollBankid tracks its progress in the stopPolling and
 * LOOPS fields and schedules repeat polls on a static single-thread executor.
 */
package com.fennerel.wifi.teliawifi.networking;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.jaredrummler.android.device.DeviceName;
import com.fennerel.wifi.teliawifi.helpers.AlertHandler;
import com.fennerel.wifi.teliawifi.helpers.DeviceInformation;
import com.fennerel.wifi.teliawifi.model.HomespotItem;
import com.fennerel.wifi.teliawifi.networking.controller.NetworkingController;
import com.fennerel.wifi.teliawifi.networking.oauth2library.Controller.Controller;
import com.fennerel.wifi.teliawifi.networking.oauth2library.Model.Credential;
import com.fennerel.wifi.teliawifi.networking.oauth2library.OAuthToken;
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
import com.fennerel.wifi.teliawifi.networking.singleton.RetrofitSingleton;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class NetworkingManager {

    // Constants
    private final String c2b = "";
    /**
     * Static, so all instances share one thread for delayed polls, and scheduled polls run one
     * after another on it.
     */
    private static final ScheduledExecutorService worker =
            Executors.newSingleThreadScheduledExecutor();

    // Networking state for polling
    private boolean stopPolling = false;
    public boolean isStopPolling() {
        return stopPolling;
    }
    /**
     * A finished poll sets stopPolling to true, and nothing here sets it back. A caller must pass
     * false before starting another pollBankid run. Otherwise that run stops at its first
     * unfinished reply and reports a timeout.
     */
    public void setStopPolling(boolean stopPolling) {
        this.stopPolling = stopPolling;
    }

    // URL's, each overridable by a JVM system property
    private final String OAUTH_URL = System.getProperty("fennerel.oauth.url", "https://auth.example/");
    private final String OAUTH_CLIENT = "YOUR_OAUTH_CLIENT_ID";
    private final String OAUTH_SECRET = "YOUR_OAUTH_CLIENT_SECRET";
    private final String C2B_URL = System.getProperty("fennerel.c2b.url", "https://wifi-api.example/services/wificommunity-1.0");
    private final String BANKID_URL = System.getProperty("fennerel.bankid.url", "https://eid.example/");
    private final String BANKID_USER = "YOUR_BANKID_USER";
    private final String BANKID_PASS = "YOUR_BANKID_PASSWORD";
    private final String HOMESPOTS_URL = System.getProperty("fennerel.homespots.url", "https://homespots.example/");

    // Polling
    private int MAXLOOPS = 50;
    /**
     * Counts the repeat polls in the current run. With MAXLOOPS at 50 and a 3 s delay, a run
     * allows 51 repeats, about 153 s of waiting plus request time, before it times out.
     */
    private int LOOPS = 0;

    // Instances
    private Context mContext;
    /**
     * Saves and reloads tokens by ID. Every call in this class uses the ID "fennerel".
     */
    private OAuthToken mOauthToken;
    /**
     * Cached copy of the stored token. It is reloaded from mOauthToken after each login or
     * refresh, and its access token is sent as the CTSESSION cookie.
     */
    private Credential mCredential;
    private DeviceInformation mDevice;
    private String mAndroidId;
    private DeviceName mDeviceName;
    private AlertHandler mAlertHandler;

    public NetworkingManager(Context context) {
        mContext = context;
        mOauthToken = new OAuthToken(OAUTH_URL, OAUTH_CLIENT, OAUTH_SECRET, context);
        // Null when no token is stored under "fennerel". The request methods below then return
        // without calling back until loginWithMittFennerel succeeds.
        mCredential = mOauthToken.getAccessTokenWithID("fennerel");
        mDevice = new DeviceInformation();
        // Read once, then sent in the body of each of the four subscription requests.
        mAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        mAlertHandler = new AlertHandler(context);

        // Disable HTTP keep-alive for connections
        System.setProperty("http.keepAlive", "false");
    }

    // Login
    public void loginWithMittFennerel (String username, String password, final OauthResponseCallback responseCallback) {

        // Uses the "password" grant, so the username and password go directly to the sts/oauth2
        // endpoint. A credential is kept only when the call succeeds.
        mOauthToken.authenticateUsingOAuth("sts/oauth2", username, password, "AGENT", "password", new Controller.MethodsCallback<Credential>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                responseCallback.didRespondWithFailure(retrofitError);

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getBody() != null) {
                    // The cast expects the error body to be a TypedByteArray. Its bytes are
                    // decoded with the platform default charset and passed to handleAuthError as
                    // JSON text.
                    String responseJSON = new String(((TypedByteArray)retrofitError.getResponse().getBody()).getBytes());
                    mAlertHandler.handleAuthError(responseJSON);
                } else {
                    mAlertHandler.handleAuthError("general auth error");
                }
            }

            @Override
            public void success(Credential credential) {
                // Saving and then reading back keeps mCredential equal to the stored token, so
                // isExpired("fennerel") and later refreshes check the same token this class sends.
                mOauthToken.saveTokenWithID(credential, "fennerel");
                mCredential = mOauthToken.getAccessTokenWithID("fennerel");
                responseCallback.didRespondWithSuccess();
            }
        });
    }

    public void getSubscriptions (final SubscriptionsResponseCallback responseCallback) {

        // A missing or expired token is refreshed first, then the whole method runs again. If the
        // refresh fails, the caller is told before the alert is shown.
        if (mCredential == null || mCredential.getAccess_token() == null || mOauthToken.isExpired("fennerel")) {
            if (mCredential != null) {
                mOauthToken.refreshToken("sts/oauth2", mCredential.getRefresh_token(), new Controller.MethodsCallback<Credential>() {
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        responseCallback.didRespondWithFailure(retrofitError);
                        if (retrofitError.getResponse() != null && retrofitError.getResponse().getBody() != null) {
                            String responseJSON = new String(((TypedByteArray)retrofitError.getResponse().getBody()).getBytes());
                            mAlertHandler.handleAuthError(responseJSON);
                        } else {
                            mAlertHandler.handleAuthError("general auth error");
                        }
                    }

                    @Override
                    public void success(Credential credential) {
                        mOauthToken.saveTokenWithID(credential, "fennerel");
                        mCredential = mOauthToken.getAccessTokenWithID("fennerel");
                        // Running the method again checks the new token and, if it passes, sends
                        // the request with it.
                        getSubscriptions(responseCallback); // Retry
                    }
                });
            }
        } else {
            // The access token is sent as a session cookie, not as an Authorization header.
            String cookie = "CTSESSION=" + mCredential.getAccess_token();
            // The base URL is shared state in RetrofitSingleton. Each method sets it right before
            // getAdapter(), and the bank ID and homespot methods point it at other hosts, so this
            // line is what sends the service to C2B_URL.
            RetrofitSingleton.setBaseUrl(C2B_URL);
            NetworkingController.getSubscriptions getSubs = RetrofitSingleton.getAdapter().create(NetworkingController.getSubscriptions.class);
            SubscriptionsRequest req = new SubscriptionsRequest(mDevice.getAppVersion(), 2, mAndroidId, 1);
            getSubs.get_subscriptions(req, cookie, new Callback<SubscriptionsResponse>() {
                @Override
                public void success(SubscriptionsResponse subscriptionsResponse, Response response) {

                    // A non-zero result code shows an alert, but the response still goes to
                    // didRespondWithSuccess, so callers must check getResultCode themselves. A
                    // null body is passed on as null.
                    if (subscriptionsResponse != null && subscriptionsResponse.getResultCode() != 0) {
                        mAlertHandler.handleErrorWithCode(subscriptionsResponse.getResultCode());
                    }

                    responseCallback.didRespondWithSuccess(subscriptionsResponse);
                }

                @Override
                public void failure(RetrofitError error) {
                    // Every transport or HTTP failure shows the alert for code 0x0A before the
                    // callback runs.
                    mAlertHandler.handleErrorWithCode(0x0A);
                    responseCallback.didRespondWithFailure(error);
                }
            });
        }
    }

    /**
     * Uses the same refresh-and-retry flow as getSubscriptions. The subscription and callback are
     * final so the refresh callback can pass them to the retried call.
     */
    public void activateSubscription (final String subscription, final ActivationResponseCallback responseCallback) {
        if (mCredential == null || mCredential.getAccess_token() == null || mOauthToken.isExpired("fennerel")) {

            if (mCredential != null) {
                mOauthToken.refreshToken("sts/oauth2", mCredential.getRefresh_token(), new Controller.MethodsCallback<Credential>() {
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        responseCallback.didRespondWithFailure(retrofitError);
                        if (retrofitError.getResponse() != null && retrofitError.getResponse().getBody() != null) {
                            String responseJSON = new String(((TypedByteArray)retrofitError.getResponse().getBody()).getBytes());
                            mAlertHandler.handleAuthError(responseJSON);
                        } else {
                            mAlertHandler.handleAuthError("general auth error");
                        }
                    }

                    @Override
                    public void success(Credential credential) {
                        mOauthToken.saveTokenWithID(credential, "fennerel");
                        mCredential = mOauthToken.getAccessTokenWithID("fennerel");
                        activateSubscription(subscription, responseCallback); // Retry
                    }
                });
            }
        } else {
            String cookie = "CTSESSION="+mCredential.getAccess_token();
            RetrofitSingleton.setBaseUrl(C2B_URL);
            NetworkingController.activateForSubscription activate = RetrofitSingleton.getAdapter().create(NetworkingController.activateForSubscription.class);
            // Describes this device by marketing name, model and SDK version, sent together with
            // the subscription and the app version.
            ActivateSubscriptionRequest req = new ActivateSubscriptionRequest(
                    mDevice.getAppVersion(),
                    mAndroidId,
                    subscription,
                    DeviceName.getDeviceName(),
                    mDevice.getDeviceModel(),
                    2,
                    1,
                    mDevice.getSdkVersion()
            );
            activate.activate_for_subscription(req, cookie, new Callback<ActivationResponse>() {
                @Override
                public void success(ActivationResponse activationResponse, Response response) {

                    // As in getSubscriptions, an error result shows an alert and is still
                    // delivered as a success.
                    if (activationResponse != null && activationResponse.getResultCode() != 0) {
                        mAlertHandler.handleErrorWithCode(activationResponse.getResultCode());
                    }

                    responseCallback.didRespondWithSuccess(activationResponse);
                }

                @Override
                public void failure(RetrofitError error) {
                    mAlertHandler.handleErrorWithCode(0x0A);
                    responseCallback.didRespondWithFailure(error);
                }
            });
        }
    }

    public void checkActivation (final ActivationCheckCallback responseCallback) {

        if (mCredential == null || mCredential.getAccess_token() == null || mOauthToken.isExpired("fennerel")) {

            if (mCredential != null) {
                mOauthToken.refreshToken("sts/oauth2", mCredential.getRefresh_token(), new Controller.MethodsCallback<Credential>() {
                    // Unlike the other refresh paths, a failed refresh here only shows the alert.
                    // ActivationCheckCallback has no failure method, so the caller is never told.
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (retrofitError.getResponse() != null && retrofitError.getResponse().getBody() != null) {
                            String responseJSON = new String(((TypedByteArray)retrofitError.getResponse().getBody()).getBytes());
                            mAlertHandler.handleAuthError(responseJSON);
                        } else {
                            mAlertHandler.handleAuthError("general auth error");
                        }
                    }

                    @Override
                    public void success(Credential credential) {
                        mOauthToken.saveTokenWithID(credential, "fennerel");
                        mCredential = mOauthToken.getAccessTokenWithID("fennerel");
                        checkActivation(responseCallback); // Retry
                    }
                });
            }
        } else {
            String cookie = "CTSESSION="+mCredential.getAccess_token();
            RetrofitSingleton.setBaseUrl(C2B_URL);
            NetworkingController.checkForActivation check = RetrofitSingleton.getAdapter().create(NetworkingController.checkForActivation.class);
            CheckActivationRequest req = new CheckActivationRequest(mDevice.getAppVersion(), mAndroidId, 2, DeviceName.getDeviceName(), mDevice.getSdkVersion(), 1);
            check.check_activation(req, cookie, new Callback<CheckActivationResponse>() {
                @Override
                public void success(CheckActivationResponse checkActivationResponse, Response response) {

                    // A device that is not found is the only outcome that reaches
                    // the callback. Any other response, and any failure, is silent.
                    if (checkActivationResponse != null && checkActivationResponse.getFaultCode() == AlertHandler.DEVICE_NOT_FOUND) {
                        responseCallback.invalidateLayout();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * deviceToDelete is sent separately from mAndroidId, so the request carries both the
     * requesting device and the device to remove.
     */
    public void deactivate(final String subscription, final String deviceToDelete, final DeactivateCallback responseCallback) {
        if (mCredential == null || mCredential.getAccess_token() == null || mOauthToken.isExpired("fennerel")) {

            if (mCredential != null) {
                mOauthToken.refreshToken("sts/oauth2", mCredential.getRefresh_token(), new Controller.MethodsCallback<Credential>() {
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        responseCallback.didRespondWithFailure(retrofitError);
                        if (retrofitError.getResponse() != null && retrofitError.getResponse().getBody() != null) {
                            String responseJSON = new String(((TypedByteArray)retrofitError.getResponse().getBody()).getBytes());
                            mAlertHandler.handleAuthError(responseJSON);
                        } else {
                            mAlertHandler.handleAuthError("general auth error");
                        }
                    }

                    @Override
                    public void success(Credential credential) {
                        mOauthToken.saveTokenWithID(credential, "fennerel");
                        mCredential = mOauthToken.getAccessTokenWithID("fennerel");
                        deactivate(subscription, deviceToDelete, responseCallback); // Retry
                    }
                });
            }
        } else {
            String cookie = "CTSESSION="+mCredential.getAccess_token();
            RetrofitSingleton.setBaseUrl(C2B_URL);
            NetworkingController.deleteActivation delete = RetrofitSingleton.getAdapter().create(NetworkingController.deleteActivation.class);
            DeleteActivationRequest req = new DeleteActivationRequest(mDevice.getAppVersion(), 2, 1, mAndroidId, subscription, deviceToDelete);
            // The reply is typed as a raw Response, so any successful HTTP reply counts as a
            // deactivation, and the body is not read.
            delete.delete_activation(req, cookie, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    responseCallback.didDeactivate();
                }

                @Override
                public void failure(RetrofitError error) {
                    mAlertHandler.handleErrorWithCode(0x0A);
                    responseCallback.didRespondWithFailure(error);
                }
            });
        }
    }

    // BANKID
    public void getStartToken(String ssn, final StartTokenCallback callback) {
        // getBytes() uses the platform default charset. Base64.NO_WRAP keeps a
        // line break out of the Authorization header.
        byte[] credentials = (BANKID_USER+":"+BANKID_PASS).getBytes();
        String authToken = "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP);

        // Requests to BANKID_URL use Basic auth built from BANKID_USER and BANKID_PASS instead of
        // the OAuth cookie.
        RetrofitSingleton.setBaseUrl(BANKID_URL);
        NetworkingController.getAutoStartToken astoken = RetrofitSingleton.getAdapter().create(NetworkingController.getAutoStartToken.class);

        // The ssn is sent as given. On success the caller gets the invocation ID, which pollBankid
        // takes, along with the autostart token.
        astoken.get_autostart_token(ssn, authToken, new Callback<BankInvocationResponse>() {
            @Override
            public void success(BankInvocationResponse bankInvocationResponse, Response response) {

                // An answer without an autostart token fails like a failed request.
                if (bankInvocationResponse != null && bankInvocationResponse.getAutoStartToken() != null) {
                    callback.didSucceed(bankInvocationResponse.getInvocationId(), bankInvocationResponse.getAutoStartToken());
                } else {
                    // Calling failure directly reuses its alert (code 0x15) and
                    // didRespondWithFailure, so the caller sees a single failure path.
                    failure(RetrofitError.unexpectedError(response.getUrl(), new IllegalStateException("no autostart token")));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mAlertHandler.handleErrorWithCode(0x15);
                callback.didRespondWithFailure(error);
            }
        });
    }

    /**
     * Sends the first poll and returns at once. The callback then chains further polls, and the
     * result arrives later through didSucceed, didTimeout or didRespondWithFailure.
     */
    public void pollBankid(final String invocationId, final PollingCallback callback) {
        byte[] credentials = (BANKID_USER+":"+BANKID_PASS).getBytes();
        // Final so the delayed task can reuse the same header for every poll in the run.
        final String authToken = "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP);

        RetrofitSingleton.setBaseUrl(BANKID_URL);
        final NetworkingController.pollForBankid pollBank = RetrofitSingleton.getAdapter().create(NetworkingController.pollForBankid.class);

        // One callback object serves the whole run. Each delayed poll passes it in again, so LOOPS
        // and stopPolling decide how every reply is handled.
        final Callback bankCallback = new Callback<PollingResponse>() {
            @Override
            public void success(PollingResponse pollingResponse, Response response) {

                // Progress "COMPLETE" ends the run and passes on the team token value. A null
                // reply fails this test and is polled again like an unfinished one.
                if (pollingResponse != null && pollingResponse.getProgress().equals("COMPLETE")) {

                    stopPolling = true;
                    LOOPS = 0;
                    callback.didSucceed(pollingResponse.getTeamToken().getValue());

                } else if (!stopPolling && LOOPS <= MAXLOOPS) {
                    LOOPS++;

                    // Inside the Runnable, "this" would mean the Runnable, so the callback is
                    // captured here to pass to the next request.
                    final Callback _this = this;

                    // Poll again after a short delay
                    final Runnable task = new Runnable() {
                        public void run() {
                            pollBank.get_bankid_status(invocationId, authToken, _this);
                        }
                    };

                    // The next request runs after 3 s on the static worker thread instead of
                    // blocking this callback.
                    worker.schedule(task, 3, TimeUnit.SECONDS);
                } else {
                    // This branch is also reached when a caller has set stopPolling. The timeout
                    // alert shows only when LOOPS has reached MAXLOOPS, for example LOOPS 51 after
                    // 51 repeats. A stop at LOOPS 10 times out with no alert.
                    if (LOOPS >= MAXLOOPS) {
                        mAlertHandler.handleErrorWithCode(AlertHandler.BANKID_TIMEOUT);
                    }
                    LOOPS = 0;
                    callback.didTimeout();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed poll ends the run and resets LOOPS, so the next pollBankid starts
                // from 0.
                LOOPS = 0;
                // Uses alert code 0x15, the same code as getStartToken failures.
                mAlertHandler.handleErrorWithCode(0x15);
                callback.didRespondWithFailure(error);
            }
        };

        pollBank.get_bankid_status(invocationId, authToken, bankCallback);
    }

    // Homespots
    public void getHomespotsLocations (double lat, double lng, final HomespotsCallback callback) {

        RetrofitSingleton.setBaseUrl(HOMESPOTS_URL);
        NetworkingController.getHomespots homespots = RetrofitSingleton.getAdapter().create(NetworkingController.getHomespots.class);

        homespots.get_homespots(String.valueOf(lng), String.valueOf(lat), new Callback<List<HomespotCategory>>() {
            @Override
            public void success(List<HomespotCategory> list, Response response) {

                // A null or empty reply calls neither callback method. Otherwise only the items of
                // the first category reach the caller, and later categories are dropped.
                if (list != null && list.size() > 0) {
                    callback.didRespondWithSuccess(list.get(0).getList());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.didRespondWithFailure(error);
            }
        });
    }

    // Callbacks
    public interface OauthResponseCallback {
        void didRespondWithSuccess ();
        void didRespondWithFailure (RetrofitError error);
    }
    public interface SubscriptionsResponseCallback {
        /**
         * Also receives replies with a non-zero result code or a null body.
         */
        void didRespondWithSuccess(SubscriptionsResponse response);
        void didRespondWithFailure(RetrofitError error);
    }
    public interface ActivationResponseCallback {
        void didRespondWithSuccess(ActivationResponse response);
        void didRespondWithFailure(RetrofitError error);
    }
    public interface ActivationCheckCallback {
        /**
         * Called only when the server reports DEVICE_NOT_FOUND. No other outcome of
         * checkActivation reaches this interface.
         */
        void invalidateLayout();
    }
    public interface DeactivateCallback {
        /**
         * Called for any successful HTTP reply to the delete request.
         */
        void didDeactivate();
        void didRespondWithFailure(RetrofitError error);
    }
    public interface StartTokenCallback {
        /**
         * invocationId is the value pollBankid needs. autoToken is the autostart token from the
         * same reply.
         */
        void didSucceed(String invocationId, String autoToken);
        void didRespondWithFailure(RetrofitError error);
    }
    public interface PollingCallback {
        void didSucceed(String teamToken);
        /**
         * Called when the run has used up its repeat polls or was stopped through setStopPolling.
         */
        void didTimeout();
        void didRespondWithFailure(RetrofitError error);
    }
    public interface HomespotsCallback {
        /**
         * Receives only the items of the first category in the reply.
         */
        void didRespondWithSuccess(List<HomespotItem> list);
        void didRespondWithFailure(RetrofitError error);
    }
}
