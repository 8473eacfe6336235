/*
 * Shows the success screen, whose single button reports the tap to the host activity through
 * OnFragmentInteractionListener. The host must implement the interface; it is bound in onAttach
 * and cleared in onDetach.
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
 * Tells that this device is activated; its button ends the flow.
 */
public class SuccessFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    public SuccessFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_success, container, false);
        view.findViewById(R.id.successButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is set only between onAttach and onDetach, so this call depends on the
                // click arriving while the fragment is attached.
                mListener.onSuccessFragmentInteraction();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails on attach for a host without the interface, and the message names
            // that host.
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
        void onSuccessFragmentInteraction();
    }
}
