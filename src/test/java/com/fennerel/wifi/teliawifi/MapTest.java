/*
 * Robolectric tests of the map and list tabs of MainActivity. Each test starts the activity
 * through Screens, waits with settledMap until the map has markers and its camera moves have
 * landed, then acts as a user would: tapping markers, delivering location fixes through the shadow
 * LocationManager, clicking dialog buttons and list rows. It then checks the camera position, the
 * callout and row views, and the intent recorded by the activity's shadow. Location state is
 * seeded on the shadow service before startMain so that the activity sees it when it is created.
 */
package com.fennerel.wifi.teliawifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennerel.wifi.teliawifi.activationFlow.ActivationActivity;
import com.fennerel.wifi.teliawifi.helpers.User;
import com.fennerel.wifi.teliawifi.model.MapItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Builds a GPS-provider fix at the given coordinates, stamped with the current time.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * This service's shadow is where the tests seed last-known locations, live fixes and provider
     * state.
     */
    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void clusterTapZoomsInAndMarkerTapOpensInfoWindowThenDetail() {
        MainActivity activity = Screens.startMain();
        GoogleMap map = Screens.settledMap(activity);
        // With no known location the camera settles at zoom 5, where every marker is an untitled
        // cluster, so the list of titled markers is empty.
        assertEquals(5, map.getCameraPosition().zoom, 0);
        assertTrue(Screens.hotspotMarkers(map, true).isEmpty());

        // Tapping a cluster must zoom in; the second settledMap pumps long enough for the delayed
        // animateCamera to land before the zoom is read.
        map.tapMarker(Screens.hotspotMarkers(map, false).get(0));
        Screens.settledMap(activity);
        assertTrue(map.getCameraPosition().zoom > 5);
        // After the zoom at least one titled single-hotspot marker must exist, or get(0) throws.
        Marker marker = Screens.hotspotMarkers(map, true).get(0);

        map.tapMarker(marker);
        // The tap fills the app's own callout layout, whose title must match the marker's title.
        TextView title = activity.findViewById(R.id.calloutTitle);
        assertEquals(marker.getTitle(), title.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.calloutSubtitle)).getText().length() > 0);

        // tapInfoWindow acts only on the marker whose window the tap above opened, so this order
        // is required; the detail intent carries the MapItem under "detailMapHotspot".
        map.tapInfoWindow();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(marker.getTitle(), ((MapItem) detail.getParcelableExtra("detailMapHotspot")).getmHotspotName());
    }

    @Test
    public void cameraStartsAtLastKnownLocationAndZoomsInOnAFix() {
        // Seeded before startMain so the first camera uses it: zoom 11, centred exactly on
        // latitude 59.33.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(59.33, 18.06));
        MainActivity activity = Screens.startMain();
        GoogleMap map = Screens.settledMap(activity);
        assertEquals(11, map.getCameraPosition().zoom, 0);
        assertEquals(59.33, map.getCameraPosition().target.latitude, 1e-9);

        // A live fix moves the camera in closer, to zoom 16, centred on the new latitude within
        // 1e-9.
        shadowOf(locationManager()).simulateLocation(location(57.70, 11.97));
        Screens.settledMap(activity);
        assertEquals(16, map.getCameraPosition().zoom, 0);
        assertEquals(57.70, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void withoutLocationProviderADialogOffersTheLocationSettings() {
        // With GPS switched off before start, the activity must show an alert dialog.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = Screens.startMain();
        Screens.settledMap(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the click, so that the settings intent has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void listTabShowsTheHotspotsInViewNearestFirst() {
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(59.33, 18.06));
        MainActivity activity = Screens.startMain();
        Screens.settledMap(activity);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView list = Screens.listFragment(activity).getView().findViewById(R.id.hotspotList);
        assertTrue(list.getAdapter().getCount() > 1);
        // The list holds exactly the items the map tab reports as in view.
        assertEquals(Screens.mapsFragment(activity).itemsInMap().size(), list.getAdapter().getCount());
        // Distances from the seeded fix must never decrease down the list; starting at 0 lets any
        // first row pass.
        double previous = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            double distance = SphericalUtil.computeDistanceBetween(
                    new LatLng(59.33, 18.06), ((MapItem) list.getAdapter().getItem(i)).getPosition());
            assertTrue(distance >= previous);
            previous = distance;
        }
        MapItem first = (MapItem) list.getAdapter().getItem(0);
        TextView subtitle = list.getAdapter().getView(0, null, list).findViewById(R.id.rowSubtitle);
        // Accepts whole metres ("850 m to …") or one decimal of kilometres with a dot or comma
        // ("1,2 km to …"), followed by the first item's address.
        assertTrue(subtitle.getText().toString().matches("\\d+( m|[.,]\\d km) to " + first.getmHotspotAddress()));
        // A null row view and id 0 are enough for the list's item click listener, which must open
        // the detail screen for row 0.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(first.getmHotspotName(), ((MapItem) detail.getParcelableExtra("detailMapHotspot")).getmHotspotName());
    }

    @Test
    public void activationPromptOpensActivationAndStaysHiddenOnceClosedMoreThanThreeTimes() {
        MainActivity activity = Screens.startMain();
        // On a fresh start the activation prompt is visible, and clicking it opens
        // ActivationActivity.
        View start = activity.findViewById(R.id.startActivation);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(ActivationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.closeActivation).performClick();
        // Closing hides the prompt on the current screen at once.
        assertEquals(View.GONE, start.getVisibility());
        for (int i = 0; i < 3; i++) {
            // Three more closes are recorded through User, so a newly started MainActivity must
            // keep the prompt gone.
            new User(activity).closeActivationButton();
        }
        assertEquals(View.GONE, Screens.startMain().findViewById(R.id.startActivation).getVisibility());
    }

}
