/*
 * Drives the activation screens under Robolectric against the service stub that WithServices
 * supplies through its services field. Static helpers open the activation screen from the main
 * menu, log in, wait for a view or for the subscription list, and run a whole activation; other
 * test classes reuse them. The tests cover a wrong and then a right password, answers that arrive
 * while the screen is stopped or recreated, and what a later start does when the service no longer
 * knows the device or the stored access token has expired. Held replies let a test place an answer
 * at a chosen point in the screen's lifecycle.
 */
package com.fennerel.wifi.teliawifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennerel.wifi.stubs.Pump;
import com.fennerel.wifi.teliawifi.activationFlow.ActivationActivity;
import com.fennerel.wifi.teliawifi.helpers.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends WithServices {

    /**
     * Returns only the activity, for tests that never drive its lifecycle; tests that pause, stop
     * or recreate the screen keep the controller instead.
     */
    static ActivationActivity openActivation(MainActivity main) {
        return openActivationController(main).get();
    }

    static ActivityController<ActivationActivity> openActivationController(MainActivity main) {
        // Selecting the menu item is what launches the activation screen, so the next controller
        // can only be taken after this call.
        main.onOptionsItemSelected(Screens.actionBarMenu(main).findItem(R.id.action_activate));
        return Screens.nextController(main, ActivationActivity.class);
    }

    /**
     * The view must exist and also be shown, because a view can be in the hierarchy while its step
     * is still hidden.
     */
    static void waitForView(final Activity activity, final int id) {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = activity.findViewById(id);
                return view != null && view.isShown();
            }
        });
    }

    static void logIn(ActivationActivity activation, String user, String password) {
        type(activation, user, password);
        activation.findViewById(R.id.loginButton).performClick();
    }

    private static void type(ActivationActivity activation, String user, String password) {
        ((EditText) activation.findViewById(R.id.loginUsername)).setText(user);
        ((EditText) activation.findViewById(R.id.loginPassword)).setText(password);
    }

    /** Account login and activation on the first subscription, which has a free slot. */
    static ActivationActivity activate(MainActivity main) {
        // Each step waits for its next view before clicking, because the service answers
        // asynchronously.
        ActivationActivity activation = openActivation(main);
        activation.findViewById(R.id.loginMittFennerel).performClick();
        waitForView(activation, R.id.loginButton);
        logIn(activation, "anna", "wifi-anna");
        final ListView subscriptions = waitForList(activation);
        // Position 0 is the subscription that still has a free slot.
        subscriptions.performItemClick(null, 0, 0);
        waitForView(activation, R.id.provisonButon);
        activation.findViewById(R.id.provisonButon).performClick();
        waitForView(activation, R.id.successButton);
        return activation;
    }

    /**
     * Waits for at least one row, not just for the list, since the list view can exist before its
     * adapter holds the subscriptions; the list is looked up again once the condition holds.
     */
    static ListView waitForList(final ActivationActivity activation) {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = activation.findViewById(R.id.subscriptionSelectionList);
                return list != null && list.getAdapter().getCount() > 0;
            }
        });
        return activation.findViewById(R.id.subscriptionSelectionList);
    }

    @Test
    public void accountLoginActivatesTheDeviceOnASubscriptionWithAFreeSlot() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ActivationActivity activation = openActivation(main);
        activation.findViewById(R.id.loginMittFennerel).performClick();
        waitForView(activation, R.id.loginButton);

        // The wrong password comes first, so the refusal is checked on the same screen before the
        // successful login.
        logIn(activation, "anna", "wrong");
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refusal arrives as an alert dialog, so the condition watches for the latest
                // one.
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.invalidUserPass), shadowOf(alert).getMessage().toString());
        // Dismissing the alert leaves the same form ready for the second attempt.
        alert.dismiss();

        logIn(activation, "anna", "wifi-anna");
        ListView subscriptions = waitForList(activation);
        // The test account has two subscriptions; row 0 is built straight from the adapter, so its
        // number and its "1 left" slot text can be read without scrolling.
        assertEquals(2, subscriptions.getAdapter().getCount());
        View row = subscriptions.getAdapter().getView(0, null, subscriptions);
        assertEquals("070-123 4567", ((TextView) row.findViewById(R.id.subsId)).getText().toString());
        assertEquals("1 left", ((TextView) row.findViewById(R.id.slotsLeft)).getText().toString());
        subscriptions.performItemClick(null, 0, 0);
        waitForView(activation, R.id.provisonButon);
        activation.findViewById(R.id.provisonButon).performClick();
        waitForView(activation, R.id.successButton);

        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
        // WifiConfiguration keeps the SSID inside double quotes, so the expected value includes
        // them.
        assertEquals("\"Fennerel wifi1x\"", network.SSID);
        assertEquals(WifiEnterpriseConfig.Eap.TTLS, network.enterpriseConfig.getEapMethod());
        User user = new User(main);
        assertTrue(user.isActivated());
        // The web user ends with the Robolectric device identifier, and the network identity is
        // that user followed by "@homerun".
        assertEquals("46701234567-robolectric-device-1", user.getWebUser());
        assertEquals(user.getWebUser() + "@homerun", network.enterpriseConfig.getIdentity());
        activation.findViewById(R.id.successButton).performClick();
        assertTrue(activation.isFinishing());

        // After the main screen is paused and resumed, its menu offers device management and no
        // longer offers activation.
        controller.pause().resume();
        assertTrue(Screens.actionBarMenu(main).findItem(R.id.action_device_management).isVisible());
        assertFalse(Screens.actionBarMenu(main).findItem(R.id.action_activate).isVisible());
    }

    /**
     * Clicks the button while the service holds its answer, which then arrives while the user is
     * in another app, or after a rotation has recreated the screen.
     */
    private ActivationActivity answerWhileAway(ActivityController<ActivationActivity> controller, int button, boolean recreate) {
        // While replies are held, the request sent by the click gets no answer until
        // releaseReplies, so the answer can be placed after the pause or the recreation below.
        services.holdReplies();
        controller.get().findViewById(button).performClick();
        // The 200 passed to Pump.during gives the click time to send its request before the screen
        // leaves the foreground.
        Pump.during(200);
        if (recreate) {
            // recreate stands for a rotation: the activity is destroyed and rebuilt, and the
            // answer reaches the new instance.
            controller.recreate();
        } else {
            // Pause, stop and saveInstanceState follow the order Android uses when the user
            // switches to another app.
            controller.pause().stop().saveInstanceState(new Bundle());
        }
        services.releaseReplies();
        Pump.during(500);
        if (!recreate) {
            // Only the stopped case is brought back here, since recreate already leaves the new
            // instance resumed.
            controller.restart().resume();
        }
        // After a recreate, controller.get() is a new instance, so callers must use the returned
        // activity and not the one they held before.
        return controller.get();
    }

    private ActivityController<ActivationActivity> openAccountLogin(MainActivity main) {
        ActivityController<ActivationActivity> controller = openActivationController(main);
        controller.get().findViewById(R.id.loginMittFennerel).performClick();
        waitForView(controller.get(), R.id.loginButton);
        // Types the credentials without clicking, so answerWhileAway can make the click itself
        // while replies are held.
        type(controller.get(), "anna", "wifi-anna");
        return controller;
    }

    @Test
    public void answersThatArriveWhileTheUserIsInAnotherAppAreShownOnReturn() {
        MainActivity main = Screens.startMain();
        ActivityController<ActivationActivity> controller = openAccountLogin(main);
        // The login answer lands while the screen is stopped and must still lead to the
        // subscription list after the restart.
        ActivationActivity activation = answerWhileAway(controller, R.id.loginButton, false);
        waitForList(activation).performItemClick(null, 0, 0);
        waitForView(activation, R.id.provisonButon);
        // The same controller serves the provisioning click; activation is reassigned because
        // answerWhileAway returns the current instance.
        activation = answerWhileAway(controller, R.id.provisonButon, false);
        waitForView(activation, R.id.successButton);
        assertTrue(new User(main).isActivated());
    }

    @Test
    public void answersThatArriveAfterTheScreenIsRecreatedAreKept() {
        MainActivity main = Screens.startMain();
        ActivityController<ActivationActivity> controller = openAccountLogin(main);
        // After the recreation the new instance shows the login button again, so the test logs in
        // once more on it.
        ActivationActivity activation = answerWhileAway(controller, R.id.loginButton, true);
        assertTrue(activation.findViewById(R.id.loginButton).isShown());

        logIn(activation, "anna", "wifi-anna");
        waitForList(activation).performItemClick(null, 0, 0);
        waitForView(activation, R.id.provisonButon);
        // The returned activity is not used; the outcome is read through the stored user, which
        // the condition below waits on.
        answerWhileAway(controller, R.id.provisonButon, true);
        final User user = new User(main);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user.isActivated();
            }
        });
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assertEquals("\"Fennerel wifi1x\"", wifi.getConfiguredNetworks().get(0).SSID);
    }

    /** A start whose first screen draws before the service answers, as on a device. */
    private MainActivity startMainBeforeTheAnswer() {
        // Holding replies while the main screen starts lets its first screen draw before the
        // service answers.
        services.holdReplies();
        MainActivity main = Screens.startMain();
        Pump.during(200);
        services.releaseReplies();
        return main;
    }

    @Test
    public void startWithdrawsTheActivationOfADeviceThatTheServiceNoLongerKnows() {
        // The first start activates the device and the service then forgets it, so the next start
        // meets a device the service does not know.
        activate(Screens.startMain());
        // removeDevice returns true here, showing that the activation registered the device.
        assertTrue(services.removeDevice("robolectric-device-1"));
        final MainActivity main = startMainBeforeTheAnswer();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The activate item reappearing marks that the start has withdrawn the activation.
                return Screens.actionBarMenu(main).findItem(R.id.action_activate).isVisible();
            }
        });
        assertFalse(new User(main).isActivated());
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedBeforeTheRequest() {
        MainActivity first = Screens.startMain();
        activate(first);
        // The token is read before the change so it can be compared afterwards.
        final android.content.SharedPreferences tokens = first.getSharedPreferences("OAuthToken", Context.MODE_PRIVATE);
        final String expired = tokens.getString("fennerel", null);
        // An issue time of zero makes the stored token look expired; commit writes it
        // synchronously, so the next start sees it.
        tokens.edit().putLong("fennerel.issued", 0).commit();
        // Removing the device gives the next start a request whose outcome shows in the menu.
        services.removeDevice("robolectric-device-1");

        final MainActivity main = startMainBeforeTheAnswer();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.actionBarMenu(main).findItem(R.id.action_activate).isVisible();
            }
        });
        // A different stored token shows that it was refreshed before the request went out.
        assertNotEquals(expired, tokens.getString("fennerel", null));
    }
}
