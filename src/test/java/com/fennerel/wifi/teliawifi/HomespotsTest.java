/*
 * Tests the button that loads homespot markers around the map's centre. A filter screen is built
 * first so its homespot checkbox can be clicked, and a simulated GPS fix then makes the button
 * visible. Each tap is followed by waiting until the button's progress is back at zero and the
 * expected number of homespot markers is on the map. The test runs its own ServicesServer, and
 * stopping it checks that a failed load leaves the markers as they were; markers are told apart by
 * their icon's resource id.
 */
package com.fennerel.wifi.teliawifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;

import com.dd.CircularProgressButton;
import com.fennerel.wifi.stubs.ServicesServer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomespotsTest {

    private static List<Marker> homespots(GoogleMap map) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Only markers whose icon resource is ic_homespot count; markers without an icon are
            // skipped.
            if (marker.getIcon() != null && marker.getIcon().getResourceId() == R.mipmap.ic_homespot) {
                found.add(marker);
            }
        }
        return found;
    }

    private static void fixAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The time is set to now so the fix is current.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    private static void tapAndWait(final CircularProgressButton button, final GoogleMap map, final int expected) {
        button.performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.getProgress() == 0 && homespots(map).size() == expected;
            }
        });
    }

    @Test
    public void homespotButtonShowsZoomedInAndLoadsTheHomespotsAroundTheCentre() throws Exception {
        ServicesServer services = new ServicesServer().start();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        ((CheckBox) filter.findViewById(R.id.homespotCheckbox)).performClick();

        MainActivity main = Screens.startMain();
        GoogleMap map = Screens.settledMap(main);
        final CircularProgressButton button = main.findViewById(R.id.showHomespots);
        // Before any location fix the button stays invisible.
        assertEquals(View.INVISIBLE, button.getVisibility());

        fixAt(59.3293, 18.0686);
        Screens.settledMap(main);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Around the first fix three homespots load; at zoom 16 around the second point, one does.
        tapAndWait(button, map, 3);

        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(57.7089, 11.9746), 16));
        Screens.settledMap(main);
        tapAndWait(button, map, 1);

        services.stop();
        // With the server stopped, the tap ends with its progress back at zero and the earlier
        // marker still on the map.
        button.performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.getProgress() == 0;
            }
        });
        assertEquals(1, homespots(map).size());

        // At zoom 10 the button is hidden again.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(57.7089, 11.9746), 10));
        Screens.settledMap(main);
        assertEquals(View.INVISIBLE, button.getVisibility());
    }
}
