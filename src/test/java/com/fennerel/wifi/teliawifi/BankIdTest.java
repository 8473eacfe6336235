/*
 * Tests the bank identification login on the activation screen, both on this device and on another
 * one, against the service stub from WithServices. openBankId starts a fresh main screen, opens
 * activation and picks one of the two identification choices; enter then types a personal number
 * and presses login. The tests check the progress state while the login runs, the launch of the
 * identification app when its package is installed, a login ended by leaving early, and the
 * refusal of malformed or rejected numbers.
 */
package com.fennerel.wifi.teliawifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennerel.wifi.stubs.Pump;
import com.fennerel.wifi.teliawifi.activationFlow.ActivationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BankIdTest extends WithServices {

    /**
     * choice is the view id of one of the two identification options.
     */
    private static ActivationActivity openBankId(int choice) {
        ActivationActivity activation = ActivationTest.openActivation(Screens.startMain());
        activation.findViewById(choice).performClick();
        ActivationTest.waitForView(activation, R.id.bankLoginButton);
        return activation;
    }

    private static void enter(ActivationActivity activation, String personalNumber) {
        ((EditText) activation.findViewById(R.id.bankSSNField)).setText(personalNumber);
        activation.findViewById(R.id.bankLoginButton).performClick();
    }

    private static String error(ActivationActivity activation) {
        return ((TextView) activation.findViewById(R.id.bankidLoginErrorField)).getText().toString();
    }

    @Test
    public void bankIdOnAnotherDevicePollsUntilCompleteThenShowsTheSubscriptions() {
        final ActivationActivity activation = openBankId(R.id.loginBankIDOther);
        enter(activation, "198112189876");
        // While the login runs, the progress view is shown and the choice menu is gone; once it
        // completes, the list shows two subscriptions.
        ActivationTest.waitForView(activation, R.id.progressMenu);
        assertEquals(View.GONE, activation.findViewById(R.id.bankIDMenu).getVisibility());
        assertEquals(2, ActivationTest.waitForList(activation).getAdapter().getCount());
    }

    @Test
    public void bankIdOnThisDeviceOpensTheAppWhenInstalledAndElseSaysSo() {
        ActivationActivity withoutApp = openBankId(R.id.loginBankID);
        enter(withoutApp, "198112189876");
        ActivationTest.waitForView(withoutApp, R.id.progressMenu);
        // Without the identification app installed, only a toast appears and no activity is
        // started, yet the login still goes on to the subscriptions.
        assertEquals("BankID is not installed on this device!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(withoutApp).getNextStartedActivity());
        assertEquals(2, ActivationTest.waitForList(withoutApp).getAdapter().getCount());

        PackageInfo bankIdApp = new PackageInfo();
        bankIdApp.packageName = "com.bankid.bus";
        // Installing a package of that name through the shadow package manager is enough for the
        // screen to treat the app as present.
        shadowOf(withoutApp.getPackageManager()).installPackage(bankIdApp);
        ActivationActivity withApp = openBankId(R.id.loginBankID);
        enter(withApp, "199001011239");
        ActivationTest.waitForView(withApp, R.id.progressMenu);
        // The started intent targets that package and carries an autostart token in its data URI.
        Intent bankId = shadowOf(withApp).getNextStartedActivity();
        assertEquals("com.bankid.bus", bankId.getPackage());
        assertTrue(bankId.getDataString().startsWith("bankid:///?autostarttoken="));
        // This personal number leads to one subscription instead of two.
        assertEquals(1, ActivationTest.waitForList(withApp).getAdapter().getCount());
    }

    @Test
    public void leavingBeforeTheStartTokenArrivesEndsTheLogin() {
        ActivationActivity activation = openBankId(R.id.loginBankID);
        // Holding replies keeps the start token back until after the user has pressed back.
        services.holdReplies();
        enter(activation, "198112189876");
        activation.onBackPressed();
        Pump.during(200);
        services.releaseReplies();
        Pump.during(1000);
        // The late answer must show no toast and must leave the screen at the first choice.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(activation.findViewById(R.id.loginMittFennerel).isShown());
    }

    @Test
    public void wrongPersonalNumbersAreRefused() {
        final ActivationActivity activation = openBankId(R.id.loginBankIDOther);
        // Eleven digits are refused as too short, and a number that differs from an accepted one
        // only in its last digit is refused as invalid; neither raises an alert.
        enter(activation, "19811218987");
        assertEquals(activation.getString(R.string.tooShortSSN), error(activation));
        enter(activation, "198112189875");
        assertEquals(activation.getString(R.string.notValidSSN), error(activation));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // This number passes the local checks, so the error field stays empty, but the answer
        // brings an alert and the choice menu returns with the progress hidden.
        enter(activation, "197505054564");
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals("", error(activation));
        assertEquals(View.VISIBLE, activation.findViewById(R.id.bankIDMenu).getVisibility());
        assertEquals(View.GONE, activation.findViewById(R.id.progressMenu).getVisibility());
    }
}
