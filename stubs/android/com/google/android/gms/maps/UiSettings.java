// Stand-in for the Google Maps class: the map's controls. The stand-in map has no toolbar or
// gestures to switch, so the settings change nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }
}
