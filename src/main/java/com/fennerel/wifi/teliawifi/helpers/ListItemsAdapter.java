/*
 * Feeds a list of hotspots. Each row shows the item's name in bold, its distance from a given
 * position followed by its address, and an icon chosen by category. updateResults copies the items
 * into the adapter's own list and stores the position used for every distance until the next
 * update. Rows are recycled through a ViewHolder kept in the row's tag, so the view lookups run
 * once per inflated row.
 */
package com.fennerel.wifi.teliawifi.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.fennerel.wifi.teliawifi.R;
import com.fennerel.wifi.teliawifi.model.MapItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the list items for accesspoints
 */
public class ListItemsAdapter extends BaseAdapter {

    public static class ViewHolder {
        public TextView titleView;

        public TextView subtitleView;

        public ImageView icon;
    }

    private Location currentLocation;

    private List<MapItem> mOriginalData = new ArrayList<>();

    private LayoutInflater mInflater;

    private Context context;

    public ListItemsAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateResults(List<MapItem> mapItems, Location location) {
        // Because the adapter clears and refills its own list, later changes to the caller's list
        // have no effect without another call.
        mOriginalData.clear();
        mOriginalData.addAll(mapItems);
        currentLocation = location;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mOriginalData.size();
    }

    @Override
    public MapItem getItem(int position) {
        return mOriginalData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.rowlayout, null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.rowTitle);
            holder.subtitleView = (TextView) convertView
                    .findViewById(R.id.rowSubtitle);
            holder.icon = (ImageView) convertView.findViewById(R.id.rowCat);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleView.setText(mOriginalData.get(position).getmHotspotName());
        holder.titleView.setTypeface(null, Typeface.BOLD);
        // The distance text carries its own unit suffix and is empty when no location is set, so
        // the address then stands alone.
        holder.subtitleView.setText(distanceToHotspot(mOriginalData.get(position).getPosition()) + mOriginalData.get(position).getmHotspotAddress());
        holder.icon.setImageResource(resourceForCategory(mOriginalData.get(position).getmCategory()));
        return convertView;
    }

    /**
     * Displays the distance formatted
     */
    private String distanceToHotspot(LatLng location) {
        String s = "";
        if (currentLocation == null)
            s = "";
        else {
            Location loc = new Location("");
            loc.setLatitude(location.latitude);
            loc.setLongitude(location.longitude);
            float dist = currentLocation.distanceTo(loc);
            // Below 1000 metres the distance is shown in whole metres, e.g. 850.4 gives "850".
            // From 1000 up it is shown in kilometres with one decimal, e.g. 2345 gives "2.3".
            // String.format uses the default locale, so the decimal separator may be a comma.
            if (dist < 1000) {
                s = String.format("%.0f", dist) + context.getString(R.string.metersTo);
            }
            else {
                s = String.format("%.1f", dist / 1000) + context.getString(R.string.kilometersTo);
            }
        }
        return s;
    }

    /**
     * Returns the resources for the category image view
     */
    private int resourceForCategory(int cat) {
        // Looks up a mipmap by name, e.g. category 2 gives ic_cat_2. getIdentifier returns 0 when
        // no such resource exists.
        return context.getResources().getIdentifier("ic_cat_" + cat, "mipmap", context.getPackageName());
    }
}
