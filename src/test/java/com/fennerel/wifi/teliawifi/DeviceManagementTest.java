/*
 * Tests device management in two places: the settings screen's device and credential pages, and
 * the device list that the activation screen opens for a subscription with no free slot. Rows are
 * read off the expandable list as strings, the device name for device rows and the header text for
 * the rest, so tests can wait for a device and remove it by name. Removal taps the row's options
 * button, confirms the dialog and waits until the list is rebuilt without that device. Both tests
 * use the service stub from WithServices and recreate their screen before reading it.
 */
package com.fennerel.wifi.teliawifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennerel.wifi.teliawifi.activationFlow.ActivationActivity;
import com.fennerel.wifi.teliawifi.helpers.User;
import com.fennerel.wifi.teliawifi.settingsViews.DeviceManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest extends WithServices {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows that the device list shows: headers, then "name" for devices. */
    private static List<String> rows(ExpandableListView list) {
        // getChildCount counts only the row views laid out, so rows lists what is on screen, not
        // every item in the adapter.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Device rows carry deviceName; a row without it is read as a header.
            rows.add(row.findViewById(R.id.deviceName) != null ? text(row, R.id.deviceName) : text(row, R.id.deviceListHeader));
        }
        return rows;
    }

    private static ExpandableListView waitForDevices(final Activity activity, final String device) {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ExpandableListView list = activity.findViewById(R.id.deviceList);
                // Waits for the named device and not just for the list, since the list can exist
                // before the service answers.
                return list != null && rows(list).contains(device);
            }
        });
        return activity.findViewById(R.id.deviceList);
    }

    /** Taps the options button of the device's row and confirms the removal. */
    private static void remove(final Activity activity, final String device) {
        final ExpandableListView list = activity.findViewById(R.id.deviceList);
        // The device's index in rows is also its child index, because rows reads the same children
        // in the same order.
        list.getChildAt(rows(list).indexOf(device)).findViewById(R.id.deviceOptions).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the confirm click before the wait begins.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ExpandableListView list = activity.findViewById(R.id.deviceList);
                // The list must be non-empty, so an empty list during the rebuild is not taken as
                // the device being gone.
                return list != null && !rows(list).isEmpty() && !rows(list).contains(device);
            }
        });
    }

    @Test
    public void devicesPageRemovesADeviceAndCredentialsPageShowsTheStoredOnes() {
        MainActivity main = Screens.startMain();
        ActivationTest.activate(main);
        // A second start, after the activation, shows the device management item in the menu.
        MainActivity again = Screens.startMain();
        again.onOptionsItemSelected(Screens.actionBarMenu(again).findItem(R.id.action_device_management));
        ActivityController<DeviceManagementActivity> controller = Screens.nextController(again, DeviceManagementActivity.class);

        controller.get().findViewById(R.id.settingsDevices).performClick();
        waitForDevices(controller.get(), "Anna tablet");
        // The devices page and its title survive the recreation, and the list loads again.
        DeviceManagementActivity settings = controller.recreate().get();
        assertEquals(settings.getString(R.string.settingsSelectorDevices), settings.getSupportActionBar().getTitle().toString());
        ExpandableListView list = waitForDevices(settings, "Anna tablet");
        List<String> rows = rows(list);
        // The first row is the header of the first subscription; the other subscription's header
        // and devices follow.
        assertEquals("070-123 4567", rows.get(0));
        assertTrue(rows.contains("Broadband"));
        assertTrue(rows.contains("Home laptop"));

        remove(settings, "Anna tablet");
        // removeDevice now returns false because the screen has already removed this device from
        // the service.
        assertFalse(services.removeDevice("tablet-anna"));

        // Back leads from the devices page to the settings page; the looper is idled so the change
        // is done before the title is read.
        settings.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.settings), settings.getSupportActionBar().getTitle().toString());
        settings.findViewById(R.id.settingsCredentials).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        User user = new User(main);
        // The credentials page shows the web user and password that the activation stored.
        assertEquals(user.getWebUser(), text(settings.getWindow().getDecorView(), R.id.webCredentialsUsername));
        assertEquals(user.getWebPassword(), text(settings.getWindow().getDecorView(), R.id.webCredentialsPassword));
    }

    @Test
    public void aFullSubscriptionOpensItsDevicesAndFreesASlotWhenOneIsRemoved() {
        ActivityController<ActivationActivity> controller = ActivationTest.openActivationController(Screens.startMain());
        ActivationActivity first = controller.get();
        first.findViewById(R.id.loginMittFennerel).performClick();
        ActivationTest.waitForView(first, R.id.loginButton);
        ActivationTest.logIn(first, "anna", "wifi-anna");
        ListView subscriptions = ActivationTest.waitForList(first);
        // Row 1 is the subscription whose slots are all used.
        View full = subscriptions.getAdapter().getView(1, null, subscriptions);
        assertEquals(first.getString(R.string.allUsed), text(full, R.id.slotsLeft));

        // Clicking a full subscription opens its devices instead of provisioning.
        subscriptions.performItemClick(null, 1, 1);
        waitForDevices(first, "Home laptop");
        final ActivationActivity activation = controller.recreate().get();
        // After the recreation the screen keeps the device list and its account title.
        assertEquals(activation.getString(R.string.mittFennerel), activation.getSupportActionBar().getTitle().toString());
        waitForDevices(activation, "Home laptop");
        remove(activation, "Home laptop");

        activation.onBackPressed();
        // After a removal and a back press, the list reloads and the second subscription shows one
        // free slot.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = activation.findViewById(R.id.subscriptionSelectionList);
                return list != null && list.getAdapter().getCount() == 2
                        && text(list.getAdapter().getView(1, null, list), R.id.slotsLeft).equals("1 left");
            }
        });
        ((ListView) activation.findViewById(R.id.subscriptionSelectionList)).performItemClick(null, 1, 1);
        ActivationTest.waitForView(activation, R.id.provisonButon);
        activation.findViewById(R.id.provisonButon).performClick();
        ActivationTest.waitForView(activation, R.id.successButton);
        // The web user now comes from the second subscription, which shows the activation took the
        // freed slot.
        assertEquals("BB-90017-robolectric-device-1", new User(activation).getWebUser());
    }
}
