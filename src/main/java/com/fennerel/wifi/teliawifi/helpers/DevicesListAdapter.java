/*
 * Backs an expandable list where each group is a subscription and each child is one of that
 * subscription's devices. It reads straight from the list given to the constructor or last passed
 * to Reload. Positions serve as ids, so ids change whenever the list changes.
 * subscriptionForDevice maps a device back to the subscription that holds it.
 */
package com.fennerel.wifi.teliawifi.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennerel.wifi.teliawifi.R;
import com.fennerel.wifi.teliawifi.networking.responseModell.Device;
import com.fennerel.wifi.teliawifi.networking.responseModell.Subscription;

import java.util.List;

public class DevicesListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<Subscription> mSubscriptions;

    public DevicesListAdapter(Context context, List<Subscription> subscriptions) {
        mContext = context;
        mSubscriptions = subscriptions;
    }

    @Override
    public int getGroupCount() {
        return mSubscriptions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A subscription with a null device list counts as having no children, so getChild is
        // never asked for one of them.
        return mSubscriptions.get(groupPosition).getDevices() == null ? 0 : mSubscriptions.get(groupPosition).getDevices().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mSubscriptions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mSubscriptions.get(groupPosition).getDevices().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Replaces the backing list by reference, without copying, and redraws.
     */
    public void Reload(List<Subscription> subscriptions) {
        mSubscriptions = subscriptions;
        notifyDataSetChanged();
    }

    public Subscription subscriptionForDevice(Device device) {
        // Starts as an empty Subscription, so the method never returns null. It stays empty when
        // no subscription contains the device.
        Subscription subs = new Subscription();
        for (Subscription sub : mSubscriptions) {
            // contains compares with Device.equals, and the first subscription holding the device
            // wins.
            if (sub.getDevices() != null && sub.getDevices().contains(device)) {
                subs = sub;
                break;
            }
        }

        return subs;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled view is passed in. A recycled view is reused and only has
        // its text reset.
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.device_management_category, null);
        }

        TextView subscriptionHeader = view.findViewById(R.id.deviceListHeader);
        subscriptionHeader.setTypeface(null, Typeface.BOLD);
        subscriptionHeader.setText(formatSubscriptionNumber(mSubscriptions.get(groupPosition).getSubscriptionId()));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.device_management_item, null);
        }

        TextView deviceName = view.findViewById(R.id.deviceName);
        TextView deviceModel =   view.findViewById(R.id.deviceModel);
        deviceModel.setText(mSubscriptions.get(groupPosition).getDevices().get(childPosition).getDeviceModel());
        deviceName.setText(mSubscriptions.get(groupPosition).getDevices().get(childPosition).getDeviceName());

        ImageView icon = view.findViewById(R.id.deviceIcon);
        icon.setImageResource(R.mipmap.ic_device_icon);

        ImageButton deviceOptions = view.findViewById(R.id.deviceOptions);
        deviceOptions.setImageResource(R.mipmap.ic_more);

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private String formatSubscriptionNumber(String subscriptionID) {
        // An id starting with a digit becomes "0" + characters 2–3 + "-" + characters 4–6 + " " +
        // the rest, and characters 0–1 are dropped. For example, "12345678901" gives "034-567
        // 8901". Any other id shows the bband text. An empty id or one shorter than 7 characters
        // throws StringIndexOutOfBoundsException.
        return subscriptionID.substring(0,1).matches("\\d") ?
                String.format("0%s-%s %s", subscriptionID.substring(2,4), subscriptionID.substring(4,7), subscriptionID.substring(7,subscriptionID.length())) :
                mContext.getString(R.string.bband);
    }
}
