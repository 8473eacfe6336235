/*
 * Shows three login buttons and reports the chosen one to the host activity as a number: 1 for the
 * BankID button, 2 for the other-device BankID button and 3 for the remaining button. The host
 * must implement OnFragmentInteractionListener, which onAttach binds and onDetach clears.
 */
package com.fennerel.wifi.teliawifi.activationFlow;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennerel.wifi.teliawifi.R;

/**
 * The ways to log in: 1 BankID on this device, 2 BankID on another device, 3 account login.
 */
public class LoginSelectorFragment extends Fragment implements View.OnClickListener {

    private OnFragmentInteractionListener mListener;

    public LoginSelectorFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_selector, container, false);
        view.findViewById(R.id.loginBankID).setOnClickListener(this);
        view.findViewById(R.id.loginBankIDOther).setOnClickListener(this);
        view.findViewById(R.id.loginMittFennerel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons get this listener, so branching on the view id covers every
        // click.
        if (v.getId() == R.id.loginBankID) {
            mListener.onLoginSelectorFragmentInteraction(1);
        } else if (v.getId() == R.id.loginBankIDOther) {
            mListener.onLoginSelectorFragmentInteraction(2);
        } else {
            // Any other view maps to 3; since only three views are registered, this is the account
            // login button.
            mListener.onLoginSelectorFragmentInteraction(3);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails here, on attach, with a message naming the host.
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
        void onLoginSelectorFragmentInteraction(int identifier);
    }
}
