/*
 * Shows the chosen subscription and, when the button is tapped, asks the server to activate it
 * while a progress dialog is up. A result code of 0 brings network credentials, which are written
 * into an enterprise Wi-Fi configuration, stored on the User object with the activated flag, and
 * reported to the host so it can move on to the success step. The subscription id comes from the
 * arguments set by newInstance. The Wi-Fi calls use the application context kept in onCreate.
 */
package com.fennerel.wifi.teliawifi.activationFlow;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennerel.wifi.teliawifi.R;
import com.fennerel.wifi.teliawifi.helpers.CustomProgressDialog;
import com.fennerel.wifi.teliawifi.helpers.User;
import com.fennerel.wifi.teliawifi.networking.NetworkingManager;
import com.fennerel.wifi.teliawifi.networking.responseModell.ActivationResponse;

import java.util.List;

import retrofit.RetrofitError;

public class ProvisioningFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";

    private NetworkingManager mNetworkingManager;

    /**
     * Read from the arguments in onCreateView and used both for the header and for the activation
     * request.
     */
    private String mSubscriptionId;

    private CustomProgressDialog mDialog;
    private User mUser;
    private Context mContext;


    private OnFragmentInteractionListener mListener;

    public static ProvisioningFragment newInstance(String subscriptionId) {
        ProvisioningFragment fragment = new ProvisioningFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, subscriptionId);
        fragment.setArguments(args);
        return fragment;
    }

    public ProvisioningFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkingManager = new NetworkingManager(getActivity());
        mUser= new User(getActivity());
        // The activation may answer after this screen is gone; its network is still configured
        mContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_provisioning, container, false);
        if (getArguments() != null) {
            mSubscriptionId = getArguments().getString(ARG_PARAM1);
        }
        TextView header = (TextView) view.findViewById(R.id.provisioningText);
        // The formatted number is inserted into the header string, and the result is rendered as
        // HTML.
        header.setText(Html.fromHtml(getString(R.string.provisioningHeader,formatSubscriptionNumber(mSubscriptionId))));
        Button activate = (Button) view.findViewById(R.id.provisonButon);
        mDialog=new CustomProgressDialog();

        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed on failure and on success alike, including when the
                // result code is not 0.
                mDialog.show(getFragmentManager(),"");
                mNetworkingManager.activateSubscription(mSubscriptionId, new NetworkingManager.ActivationResponseCallback() {
                    @Override
                    public void didRespondWithFailure(RetrofitError error) {
                        mDialog.dismiss();
                    }

                    @Override
                    public void didRespondWithSuccess(ActivationResponse activationResponse) {
                        mDialog.dismiss();
                        if (activationResponse != null) {
                            // Any other result code, or an empty response, leaves the screen as it
                            // is with nothing stored.
                            if (activationResponse.getResultCode() == 0) {
                                configureWiFI(activationResponse.getProvisioningUsername(), activationResponse.getProvisioningPassword());
                                mUser.setWebPassword(activationResponse.getProvisioningPassword());
                                mUser.setWebUser(activationResponse.getProvisioningUsername());
                                mUser.setActivated(true);
                                // The listener is null after onDetach, so a response that arrives
                                // late still stores the credentials but moves no step.
                                if (mListener != null) {
                                    mListener.onProvisionFragmentInteraction();
                                }
                            }
                        }
                    }
                });
            }
        });
        return view;
    }

     /**
      * Replaces the device's configuration for the network with one that uses the given
      * credentials, and saves it.
      */
     void configureWiFI(String username, String password){
        WifiEnterpriseConfig enterpriseConfig=new WifiEnterpriseConfig();
        WifiManager wifi=(WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration wifiConfig=new WifiConfiguration();

        // Drop any earlier configuration of the network before adding the new one
        if(wifi.getConfiguredNetworks()!=null){
            List<WifiConfiguration> list = wifi.getConfiguredNetworks();
            for (WifiConfiguration i : list){
                // Stored SSIDs carry surrounding quotes, so matching with contains finds the name
                // either way; every match is removed and the configuration is saved after each
                // removal.
                if(i.SSID.contains("Fennerel wifi1x")){
                    wifi.removeNetwork(i.networkId);
                    wifi.saveConfiguration();
                }
            }
        }
        // An ASCII SSID must be wrapped in double quotes for WifiConfiguration.
        wifiConfig.SSID="\"Fennerel wifi1x\"";
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        // The identity is the username with @homerun appended; e.g. "abc" becomes "abc@homerun".
        enterpriseConfig.setIdentity(username+"@homerun");
        enterpriseConfig.setPassword(password);
        // The outer EAP method is TTLS, with MSCHAPV2 as the inner authentication.
        enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.TTLS);
        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
        wifiConfig.enterpriseConfig=enterpriseConfig;
        wifi.addNetwork(wifiConfig);
        wifi.saveConfiguration();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * When the id starts with a digit, it needs at least seven characters and is formatted as 0,
     * then characters 2-3, a dash, characters 4-6, a space and the rest; e.g. "46701234567"
     * becomes "070-123 4567".
     */
    private String formatSubscriptionNumber(String subscription) {
        String firstCharacter=subscription.substring(0,1);
        String result;
        if(firstCharacter.matches("\\d")){
             result = String.format("0%s-%s %s",
                subscription.substring(2, 4),
                subscription.substring(4, 7),
                subscription.substring(7, subscription.length()));
        }else result=getActivity().getString(R.string.bband);
        return result;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onProvisionFragmentInteraction();
    }
}
