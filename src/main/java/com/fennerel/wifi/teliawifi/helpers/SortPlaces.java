/*
 * A Comparator that orders MapItems by their spherical distance from a fixed point, so that
 * sorting a list puts the nearest item first. SphericalUtil computes the distances for both items
 * again on every comparison.
 */
package com.fennerel.wifi.teliawifi.helpers;

import com.fennerel.wifi.teliawifi.model.MapItem;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.Comparator;

/**
 * Orders map items by their distance from a point, nearest first.
 */
public class SortPlaces implements Comparator<MapItem> {

    private final LatLng mCurrentLocation;

    public SortPlaces(LatLng currentLocation) {
        mCurrentLocation = currentLocation;
    }

    @Override
    public int compare(MapItem first, MapItem second) {
        double distanceToFirst = SphericalUtil.computeDistanceBetween(mCurrentLocation, first.getPosition());
        double distanceToSecond = SphericalUtil.computeDistanceBetween(mCurrentLocation, second.getPosition());
        // Double.compare is negative when the first item is nearer; for example, 200 m against 500
        // m puts the first item ahead.
        return Double.compare(distanceToFirst, distanceToSecond);
    }
}
