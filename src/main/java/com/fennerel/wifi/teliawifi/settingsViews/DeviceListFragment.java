/*
 * Lists the account's subscriptions as groups in an expandable list, with each subscription's
 * devices as its rows. The data is loaded through NetworkingManager.getSubscriptions, and a
 * progress bar shows while the request runs. On success the adapter is reloaded and every group is
 * expanded. startRowOptions maps a tapped row's view back to its device, asks for confirmation,
 * deactivates the device on its subscription and then loads the list again.
 */
package com.fennerel.wifi.teliawifi.settingsViews;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.fennerel.wifi.teliawifi.R;
import com.fennerel.wifi.teliawifi.helpers.DevicesListAdapter;
import com.fennerel.wifi.teliawifi.networking.NetworkingManager;
import com.fennerel.wifi.teliawifi.networking.responseModell.Device;
import com.fennerel.wifi.teliawifi.networking.responseModell.Subscription;
import com.fennerel.wifi.teliawifi.networking.responseModell.SubscriptionsResponse;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * The account's subscriptions with their devices; a device row's options button offers to remove
 * that device.
 */
public class DeviceListFragment extends Fragment {

    private NetworkingManager mNetworkingManager;
    private DevicesListAdapter mAdapter;
    private ExpandableListView mList;
    private ProgressBar mProgress;

    public DeviceListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkingManager = new NetworkingManager(getActivity());
        // The adapter starts with an empty list, so the list view can be bound before any data
        // arrives.
        mAdapter = new DevicesListAdapter(getActivity(), new ArrayList<Subscription>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        mList = (ExpandableListView) view.findViewById(R.id.deviceList);
        mList.setAdapter(mAdapter);
        mProgress = (ProgressBar) view.findViewById(R.id.progressBar);
        // Loading here means the subscriptions are fetched again each time the view is created.
        loadDevices();
        return view;
    }

    private void loadDevices() {
        // Shown before the request and hidden in both callbacks, so the progress bar does not stay
        // visible after an answer.
        mProgress.setVisibility(View.VISIBLE);
        mNetworkingManager.getSubscriptions(new NetworkingManager.SubscriptionsResponseCallback() {
            @Override
            public void didRespondWithSuccess(SubscriptionsResponse response) {
                mProgress.setVisibility(View.GONE);
                // A null response or missing account information leaves the previous list content
                // in place.
                if (response != null && response.getAccountInformation() != null) {
                    mAdapter.Reload(response.getAccountInformation());
                    // Groups in an ExpandableListView start collapsed, so each one is expanded
                    // after the reload to show its devices.
                    for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                        mList.expandGroup(i);
                    }
                }
            }

            @Override
            public void didRespondWithFailure(RetrofitError error) {
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called from a device row's options button: asks, then removes that device from its
     * subscription and reloads the list.
     */
    public void startRowOptions(View view) {
        // getPositionForView gives the flat position of the tapped row, and
        // getExpandableListPosition turns it into a packed group-and-child position, which the
        // next line unpacks.
        long position = mList.getExpandableListPosition(mList.getPositionForView(view));
        // The cast to Device relies on the button sitting in a child row, not a group header.
        final Device device = (Device) mAdapter.getChild(ExpandableListView.getPackedPositionGroup(position),
                ExpandableListView.getPackedPositionChild(position));
        new AlertDialog.Builder(getActivity())
                .setTitle(device.getDeviceName())
                .setMessage(R.string.removeDevice)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The subscription is looked up from the adapter's current data when Yes
                        // is pressed; deactivate needs its id together with the device's public
                        // id.
                        String subscription = mAdapter.subscriptionForDevice(device).getSubscriptionId();
                        mNetworkingManager.deactivate(subscription, device.getDevicePublicId(),
                                new NetworkingManager.DeactivateCallback() {
                            @Override
                            public void didDeactivate() {
                                // Reloads from the server so that the list reflects the removal.
                                loadDevices();
                            }

                            @Override
                            public void didRespondWithFailure(RetrofitError error) {
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create()
                .show();
    }
}
