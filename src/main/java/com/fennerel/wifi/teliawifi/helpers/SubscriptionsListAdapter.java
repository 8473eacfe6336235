/*
 * Lists subscriptions, one row each, showing the id formatted as a grouped number and how many
 * slots remain. updateResults takes the caller's list by reference and redraws. Rows are recycled
 * through a ViewHolder stored in the row's tag.
 */
package com.fennerel.wifi.teliawifi.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennerel.wifi.teliawifi.R;
import com.fennerel.wifi.teliawifi.networking.responseModell.Subscription;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsListAdapter extends BaseAdapter {

    public static class ViewHolder {
        public TextView subscriptionName;

        public TextView slotsLeft;

    }

    private List<Subscription> mSubscriptions;

    private LayoutInflater mInflater;

    private Context mContext;

    public SubscriptionsListAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Starts empty so that getCount works before the first updateResults.
        mSubscriptions = new ArrayList<>();
    }

    public void updateResults(List<Subscription> subscriptions) {
        mSubscriptions = subscriptions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSubscriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return mSubscriptions.get(position);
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
            convertView = mInflater.inflate(R.layout.subscription_row, null);
            holder.subscriptionName = (TextView) convertView
                    .findViewById(R.id.subsId);
            holder.slotsLeft = (TextView) convertView
                    .findViewById(R.id.slotsLeft);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.subscriptionName.setText(formatSubscriptionNumber(mSubscriptions.get(position).getSubscriptionId()));
        holder.slotsLeft.setText(formatSlotsText(mSubscriptions.get(position).getAvailable()));


        return convertView;
    }

    private String formatSlotsText(int left) {
        // Zero shows the allUsed text. Any other value, negative included, shows the number
        // followed by the left text, e.g. 3 gives "3" plus that string.
        return left == 0 ? mContext.getString(R.string.allUsed) : left + mContext.getString(R.string.left);
    }

    private String formatSubscriptionNumber(String subscriptionID) {
        // Follows the same rule as in DevicesListAdapter: "12345678901" gives "034-567 8901", an
        // id not starting with a digit gives the bband text, and an id shorter than 7 characters
        // throws.
        return subscriptionID.substring(0,1).matches("\\d") ?
                String.format("0%s-%s %s", subscriptionID.substring(2,4), subscriptionID.substring(4,7), subscriptionID.substring(7,subscriptionID.length())) :
                mContext.getString(R.string.bband);
    }
}
