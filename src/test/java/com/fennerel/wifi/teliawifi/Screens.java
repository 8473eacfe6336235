package com.fennerel.wifi.teliawifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.fennerel.wifi.stubs.Pump;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Opens the app's screens as a user reaches them and reads the map stand-in. */
final class Screens {

    private Screens() {
    }

    static void giveDeviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device-1");
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The action bar's menu: the app's onCreateOptionsMenu does not call super, so the shadow has none. */
    static Menu actionBarMenu(Activity activity) {
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    /** Opens the screen that the activity started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** As next, with the controller that can recreate the screen, as a rotation does. */
    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    static MapsFragment mapsFragment(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MapsFragment) {
                return (MapsFragment) fragment;
            }
        }
        throw new AssertionError("no map tab");
    }

    static ListFragment listFragment(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ListFragment) {
                return (ListFragment) fragment;
            }
        }
        throw new AssertionError("no list tab");
    }

    static GoogleMap map(MainActivity activity) {
        return ((SupportMapFragment) mapsFragment(activity).getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** Markers of single hotspots carry their name as title; cluster markers have none. */
    static List<Marker> hotspotMarkers(GoogleMap map, boolean hotspots) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if ((marker.getTitle() != null) == hotspots) {
                found.add(marker);
            }
        }
        return found;
    }

    static void waitFor(Callable<Boolean> condition) {
        if (!Pump.until(condition, 20000)) {
            throw new AssertionError("timed out");
        }
    }

    /** Lets the map load, draw and settle. */
    static GoogleMap settledMap(final MainActivity activity) {
        final GoogleMap map = map(activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !map.getMarkers().isEmpty();
            }
        });
        Pump.during(1500);
        return map;
    }
}
