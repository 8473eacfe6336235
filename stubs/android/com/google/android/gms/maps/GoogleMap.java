// Stand-in for the Google Maps class (the served map needs Google Play services and its renderer):
// a camera, markers and the listeners and adapters set on it. Camera moves reach the camera-change
// listener on the main looper, after a short animation time for animateCamera. tapMarker and
// tapInfoWindow stand for a touch on a marker or on the info window, as MapView reports them.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleMap {

    static final long ANIMATION_MS = 250;
    private static final float MAX_ZOOM = 21;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height(), density());
    }

    /**
     * When the view has no size yet, this falls back to the screen size, whereas the real map
     * throws for a bounds move made before layout.
     */
    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    public void moveCamera(CameraUpdate update) {
        camera = resolve(update);
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    /**
     * This jumps to the target once after ANIMATION_MS, with no intermediate camera positions,
     * unlike the real animation.
     */
    public void animateCamera(final CameraUpdate update) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                moveCamera(update);
            }
        }, ANIMATION_MS);
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update.position != null) {
            return update.position;
        }
        // The zoom that fits the bounds inside the view less the padding, around their centre.
        LatLngBounds bounds = update.bounds;
        double world = 256 * density();
        double spanX = Projection.x(bounds.northeast.longitude, world) - Projection.x(bounds.southwest.longitude, world);
        double spanY = Projection.y(bounds.southwest.latitude, world) - Projection.y(bounds.northeast.latitude, world);
        double fitX = spanX > 0 ? log2((width() - 2.0 * update.padding) / spanX) : MAX_ZOOM;
        double fitY = spanY > 0 ? log2((height() - 2.0 * update.padding) / spanY) : MAX_ZOOM;
        LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraPosition(centre, (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(fitX, fitY))));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (marker == infoWindowMarker) {
            hideInfoWindow();
        }
        view.invalidate();
    }

    /**
     * The real map has no such list of its markers.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void invalidate() {
        view.postInvalidate();
    }

    public void tapMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        // A tap that the click listener does not consume opens the info window but leaves the
        // camera still, whereas the real map's default also moves the camera to the marker.
        infoWindowMarker = marker;
        view.showInfoWindow(window, marker.getTitle());
    }

    public void tapInfoWindow() {
        if (infoWindowMarker != null && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    public void hideInfoWindow() {
        infoWindowMarker = null;
        view.showInfoWindow(null, null);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * This does not check the location permission, which the real map requires.
     */
    public void setMyLocationEnabled(boolean enabled) {
        view.showMyLocationButton(enabled);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
