/*
 * Lets the user log in with a user name and password. The button sends both through
 * NetworkingManager.loginWithMittFennerel and tells the host activity when the login succeeds. The
 * button stays disabled while the request is in flight and is enabled again on either answer. The
 * host must implement OnFragmentInteractionListener, which onAttach binds and onDetach clears.
 */
package com.fennerel.wifi.teliawifi.activationFlow;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fennerel.wifi.teliawifi.R;
import com.fennerel.wifi.teliawifi.networking.NetworkingManager;

import retrofit.RetrofitError;

/**
 * Account login with user name and password.
 */
public class MyFennerelLoginFragment extends Fragment {

    private NetworkingManager mNetworkingManager;

    private OnFragmentInteractionListener mListener;

    public MyFennerelLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so that one manager serves every login attempt for the fragment's
        // whole life.
        mNetworkingManager = new NetworkingManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_fennerel_login, container, false);
        final EditText username = (EditText) view.findViewById(R.id.loginUsername);
        final EditText password = (EditText) view.findViewById(R.id.loginPassword);
        final Button login = (Button) view.findViewById(R.id.loginButton);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops a second tap from sending a duplicate request before
                // the first one answers.
                login.setEnabled(false);
                // The text is read at tap time, so empty fields are sent as empty strings.
                mNetworkingManager.loginWithMittFennerel(username.getText().toString(), password.getText().toString(),
                        new NetworkingManager.OauthResponseCallback() {
                    @Override
                    public void didRespondWithSuccess() {
                        // Enabled again before the host is notified, so the button still works if
                        // the host keeps this screen.
                        login.setEnabled(true);
                        // No listener once the user has left the screen
                        if (mListener != null) {
                            mListener.myFennerelFragmentInteraction();
                        }
                    }

                    @Override
                    public void didRespondWithFailure(RetrofitError error) {
                        // On failure only the button is restored; the user stays on this screen
                        // and the host is not told.
                        login.setEnabled(true);
                    }
                });
            }
        });
        return view;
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

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void myFennerelFragmentInteraction();
    }
}
