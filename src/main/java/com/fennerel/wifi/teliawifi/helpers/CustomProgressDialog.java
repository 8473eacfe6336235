/*
 * Shows a progress indicator as a DialogFragment with no title, which the user cannot cancel by
 * tapping outside or pressing back. Callers show it through a FragmentTransaction and close it
 * with dismiss, which may be called after the fragment is gone.
 */
package com.fennerel.wifi.teliawifi.helpers;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennerel.wifi.teliawifi.R;

public class CustomProgressDialog extends DialogFragment {

    private ProgressBar mProgress;

    private TextView mSubtitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.custom_progress_dialog, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        mProgress = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mProgress.setVisibility(View.VISIBLE);
        return rootView;
    }

    public int show(FragmentTransaction transaction,String aTag){
        return super.show(transaction,aTag);
    }

    @Override
    public void dismiss() {
        // The request it waits for may end after its screen is gone, or while the user is in
        // another app
        if (!isAdded()) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        // Allowing state loss avoids an exception when the host has already saved its state, for
        // example when the app went to the background before the request ended.
        super.dismissAllowingStateLoss();
    }
}
