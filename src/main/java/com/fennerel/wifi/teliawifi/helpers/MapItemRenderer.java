/*
 * Customises the map's cluster renderer so that each single MapItem marker gets a category icon
 * looked up by resource name and uses the hotspot name as its title. Clusters are drawn by the
 * default renderer.
 */
package com.fennerel.wifi.teliawifi.helpers;

import android.content.Context;

import com.fennerel.wifi.teliawifi.model.MapItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Draws each single hotspot with the icon of its category (mipmap "ic_cat_<category>").
 */
public class MapItemRenderer extends DefaultClusterRenderer<MapItem> {

    private final Context mContext;

    public MapItemRenderer(Context context, GoogleMap map, ClusterManager<MapItem> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
    }

    @Override
    protected void onBeforeClusterItemRendered(MapItem item, MarkerOptions markerOptions) {
        // Builds the resource name at runtime by appending the category value as text to
        // "ic_cat_". getIdentifier returns 0 when no mipmap with that name exists in the app
        // package.
        int icon = mContext.getResources().getIdentifier("ic_cat_" + item.getmCategory(), "mipmap", mContext.getPackageName());
        markerOptions.icon(BitmapDescriptorFactory.fromResource(icon)).title(item.getmHotspotName());
    }
}
