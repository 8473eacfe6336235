// Stand-in for the Google Maps view (no map tiles: a plain background): draws the markers where the
// camera puts them (a red dot for one without icon), shows the info window in its centre, and turns
// a touch on a marker or on the info window into the map's marker and info window clicks. Like the
// real view, it holds the my-location button (id 2) beside a view with id 1 in a RelativeLayout.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {

    private final FrameLayout infoWindow;
    private final ImageView myLocation;
    private final Paint defaultMarker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        RelativeLayout controls = new RelativeLayout(context);
        View compass = new View(context);
        compass.setId(1);
        controls.addView(compass, new RelativeLayout.LayoutParams(0, 0));
        myLocation = new ImageView(context);
        myLocation.setId(2);
        myLocation.setBackgroundColor(Color.WHITE);
        myLocation.setVisibility(GONE);
        defaultMarker.setColor(Color.rgb(0xD0, 0x30, 0x30));
        controls.addView(myLocation, new RelativeLayout.LayoutParams(96, 96));
        addView(controls, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        infoWindow = new FrameLayout(context);
        infoWindow.setBackgroundColor(Color.WHITE);
        infoWindow.setVisibility(GONE);
        infoWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getMap().tapInfoWindow();
            }
        });
        addView(infoWindow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(this);
        }
        return map;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(getMap());
            }
        });
    }

    void showMyLocationButton(boolean show) {
        myLocation.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The window always sits in the centre of the view, not above its marker as on the real map.
     */
    void showInfoWindow(View contents, String title) {
        infoWindow.removeAllViews();
        if (contents == null && title != null) {
            TextView text = new TextView(getContext());
            text.setText(title);
            contents = text;
        }
        if (contents != null) {
            if (contents.getParent() != null) {
                ((ViewGroup) contents.getParent()).removeView(contents);
            }
            infoWindow.addView(contents);
        }
        infoWindow.setVisibility(contents != null ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        Projection projection = map.getProjection();
        for (Marker marker : map.getMarkers()) {
            Bitmap icon = iconOf(marker);
            Point point = projection.toScreenLocation(marker.getPosition());
            if (icon != null) {
                canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight(), null);
            } else {
                canvas.drawCircle(point.x, point.y - 24, 24, defaultMarker);
            }
        }
    }

    private Bitmap iconOf(Marker marker) {
        return marker.getIcon() == null ? null : marker.getIcon().toBitmap(getResources());
    }

    /**
     * Only the end of a touch counts, as a tap: there is no panning or pinch zoom, unlike the real
     * view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map != null && event.getAction() == MotionEvent.ACTION_UP) {
            Marker hit = markerAt(event.getX(), event.getY());
            if (hit != null) {
                map.tapMarker(hit);
            } else {
                map.hideInfoWindow();
            }
        }
        return true;
    }

    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        Marker hit = null;
        for (Marker marker : map.getMarkers()) {
            Bitmap icon = iconOf(marker);
            int half = icon == null ? 24 : icon.getWidth() / 2;
            int height = icon == null ? 48 : icon.getHeight();
            Point point = projection.toScreenLocation(marker.getPosition());
            if (x >= point.x - half && x <= point.x + half && y >= point.y - height && y <= point.y) {
                hit = marker;
            }
        }
        return hit;
    }

    /**
     * These lifecycle calls do nothing here, while the real view needs them forwarded to create,
     * run and release the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
