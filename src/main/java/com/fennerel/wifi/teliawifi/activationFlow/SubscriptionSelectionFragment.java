/*
 * Fetches the user's subscriptions every time its view is created and lists them, with a spinner
 * until the response arrives and a no-subscriptions text when the list is empty or absent. A tap
 * reports the subscription id to the host, with type 1 when the subscription has something
 * available and type 2 otherwise. The subscriptions field holds the list last given to the
 * adapter, so a tapped position is looked up in that same list.
 */
package com.fennerel.wifi.teliawifi.activationFlow;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennerel.wifi.teliawifi.R;
import com.fennerel.wifi.teliawifi.helpers.SubscriptionsListAdapter;
import com.fennerel.wifi.teliawifi.networking.NetworkingManager;
import com.fennerel.wifi.teliawifi.networking.responseModell.Subscription;
import com.fennerel.wifi.teliawifi.networking.responseModell.SubscriptionsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class SubscriptionSelectionFragment extends Fragment implements AdapterView.OnItemClickListener{

    private OnFragmentInteractionListener mListener;

    private ListView mList;
    private TextView mNoSubscriptions;
    private SubscriptionsListAdapter mListAdapter;

    private NetworkingManager mNetworkingManager;

    private ProgressBar mProgress;

    private List<Subscription> subscriptions;

    /**
     * Ignores both parameters and returns the same thing the constructor does.
     */
    public static SubscriptionSelectionFragment newInstance(String param1, String param2) {
        return new SubscriptionSelectionFragment();
    }

    public SubscriptionSelectionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListAdapter= new SubscriptionsListAdapter(getActivity());
        // Starts empty, so a tap before any response cannot arrive at a list the adapter lacks.
        subscriptions = new ArrayList<>();
        mNetworkingManager = new NetworkingManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription_selection, container, false);
        mList=(ListView)view.findViewById(R.id.subscriptionSelectionList);
        mList.setAdapter(mListAdapter);
        mList.setOnItemClickListener(this);
        mProgress=(ProgressBar)view.findViewById(R.id.progressBar);
        mProgress.setVisibility(View.VISIBLE);
        mNoSubscriptions =(TextView)view.findViewById(R.id.noSubscriotionsText);
        // When the view is created again, for example on returning through Back, the old rows are
        // cleared before the fresh request so stale entries are not shown.
        if(subscriptions.size()>0){
            subscriptions.clear();
            mListAdapter.updateResults(subscriptions);
        }

        mNetworkingManager.getSubscriptions(new NetworkingManager.SubscriptionsResponseCallback() {
            @Override
            public void didRespondWithFailure(RetrofitError error) {
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void didRespondWithSuccess(SubscriptionsResponse subscriptionsResponse) {
                mProgress.setVisibility(View.GONE);
                // A null or empty account list keeps the cleared list in place and shows only the
                // no-subscriptions text.
                if(subscriptionsResponse.getAccountInformation() != null && !subscriptionsResponse.getAccountInformation().isEmpty()) {
                    subscriptions = subscriptionsResponse.getAccountInformation();
                    mListAdapter.updateResults(subscriptions);
                }else{

                    mNoSubscriptions.setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 1 = activate the subscription, 2 = manage its devices
        if(subscriptions.get(position).getAvailable()>0){
            mListener.onSubscriptionsFragmentInteraction(subscriptions.get(position).getSubscriptionId(), 1);
        }else{
            mListener.onSubscriptionsFragmentInteraction(subscriptions.get(position).getSubscriptionId(), 2);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener, otherwise attaching fails at once with a
            // ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onSubscriptionsFragmentInteraction(String subscriptionId, int type);
    }

}
