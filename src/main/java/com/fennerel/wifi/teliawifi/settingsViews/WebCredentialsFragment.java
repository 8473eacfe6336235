package com.fennerel.wifi.teliawifi.settingsViews;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennerel.wifi.teliawifi.R;
import com.fennerel.wifi.teliawifi.helpers.User;

/**
 * Shows the stored web username and password as read from User.
 */
public class WebCredentialsFragment extends Fragment {


    private User mUser;


    /**
     * Factory method to create a new instance of this fragment.
     * The parameters are not used.
     *
     * @return A new instance of fragment WebCredentialsFragment.
     */
    public static WebCredentialsFragment newInstance(String param1, String param2) {
        return new WebCredentialsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so mUser is set by the time the texts are filled. The
        // activity is attached at this point.
        mUser = new User(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_web_credentials, container, false);

        TextView user = (TextView) view.findViewById(R.id.webCredentialsUsername);
        TextView pass = (TextView) view.findViewById(R.id.webCredentialsPassword);

        // Shows whatever User returns, with no formatting or masking.
        user.setText(mUser.getWebUser());
        pass.setText(mUser.getWebPassword());

        return view;
    }


}
