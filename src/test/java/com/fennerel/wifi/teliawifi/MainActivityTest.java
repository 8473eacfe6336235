/*
 * Checks that the running application is the app's own application class and that a launcher
 * intent for the package resolves to MainActivity. It then starts that activity and checks its two
 * tabs, titled MAP and LIST, and its menu in the state before activation.
 */
package com.fennerel.wifi.teliawifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensWithMapAndListTabsAndTheMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FennerelWifiApplication);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity that answers a MAIN intent with the launcher category in this package
        // is the one a launcher starts.
        String launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), launcher);

        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("MAP", pager.getAdapter().getPageTitle(0));
        assertEquals("LIST", pager.getAdapter().getPageTitle(1));
        Menu menu = Screens.actionBarMenu(activity);
        assertTrue(menu.findItem(R.id.action_search).isVisible());
        assertTrue(menu.findItem(R.id.action_filter).isVisible());
        // Before activation, the activate item is visible and device management is hidden.
        assertTrue(menu.findItem(R.id.action_activate).isVisible());
        assertFalse(menu.findItem(R.id.action_device_management).isVisible());
        assertTrue(menu.findItem(R.id.action_settings).isVisible());
    }
}
