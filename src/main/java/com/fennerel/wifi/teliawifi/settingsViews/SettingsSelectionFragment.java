/*
 * Shows two settings buttons and reports the chosen page to the host activity as a number: 1 for
 * the devices button and 2 for the credentials button. The host must implement
 * OnFragmentInteractionListener, which onAttach binds and onDetach clears.
 */
package com.fennerel.wifi.teliawifi.settingsViews;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennerel.wifi.teliawifi.R;

/**
 * The settings pages: 1 devices, 2 web credentials.
 */
public class SettingsSelectionFragment extends Fragment implements View.OnClickListener {

    private OnFragmentInteractionListener mListener;

    public SettingsSelectionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_selection, container, false);
        view.findViewById(R.id.settingsDevices).setOnClickListener(this);
        view.findViewById(R.id.settingsCredentials).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the devices button maps to 2; only the two buttons get this
        // listener, so 2 means the credentials button.
        mListener.onSettingsFragmentInteraction(v.getId() == R.id.settingsDevices ? 1 : 2);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting on attach reports a host without the interface straight away, with the
            // host's name in the message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the fragment holds no reference to the activity after it detaches.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onSettingsFragmentInteraction(int page);
    }
}
