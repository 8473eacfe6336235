// Stand-in for the Google Maps class: Web Mercator between the camera and the map view's pixels
// (256 dp tiles, as the real map draws them).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final double worldSize;
    private final double centreX;
    private final double centreY;
    private final int width;
    private final int height;

    /**
     * Bearing and tilt are ignored, which the real projection accounts for, so the visible region
     * is always an axis-aligned box.
     */
    Projection(CameraPosition camera, int width, int height, float density) {
        this.worldSize = 256 * density * Math.pow(2, camera.zoom);
        this.width = width;
        this.height = height;
        this.centreX = x(camera.target.longitude, worldSize);
        this.centreY = y(camera.target.latitude, worldSize);
    }

    static double x(double longitude, double worldSize) {
        return (longitude + 180) / 360 * worldSize;
    }

    static double y(double latitude, double worldSize) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    private LatLng fromScreen(double screenX, double screenY) {
        double worldX = centreX + screenX - width / 2.0;
        double worldY = centreY + screenY - height / 2.0;
        double longitude = worldX / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize))));
        return new LatLng(latitude, longitude);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(x(location.longitude, worldSize) - centreX + width / 2.0),
                (int) Math.round(y(location.latitude, worldSize) - centreY + height / 2.0));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreen(0, height);
        LatLng northeast = fromScreen(width, 0);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
