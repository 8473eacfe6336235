/*
 * Takes a personal number of at least 12 characters, checks its check digit locally, then runs a
 * network login in three stages: request a start token, poll with the returned invocation id until
 * the login finishes, then call loginWithMittFennerel with the polling result. With type 1 it also
 * opens the external login app on this device, passing the start token. The input and progress
 * views swap while polling, and any failure brings the input view back. Completion goes to the
 * hosting activity at once, or is deferred to onStart when the fragment is stopped, using the
 * active and pushFragment flags.
 */
package com.fennerel.wifi.teliawifi.activationFlow;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennerel.wifi.teliawifi.R;
import com.fennerel.wifi.teliawifi.networking.NetworkingManager;

import retrofit.RetrofitError;

public class BankIDLoginFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";

    /**
     * The type passed to newInstance; only 1 launches the external app, and it stays 0 when no
     * arguments are set.
     */
    private int mType;

    private EditText mSSNField;
    private TextView errorField;
    private Button mLoginButton;
    private LinearLayout mProgressMenu;
    private LinearLayout mBankidMenu;

    private NetworkingManager mNetworkingManager;

    private OnFragmentInteractionListener mListener;

    /**
     * True between onStart and onStop. A login that completes outside that window sets
     * pushFragment, so onStart reports it instead.
     */
    private boolean active;
    private boolean pushFragment;

    public static BankIDLoginFragment newInstance(int type) {
        BankIDLoginFragment fragment = new BankIDLoginFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    public BankIDLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_PARAM1);
        }
        // One manager per fragment instance; its stop-polling flag is shared by startPolling and
        // onDetach.
        mNetworkingManager = new NetworkingManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_idlogin, container, false);

        mSSNField=(EditText)view.findViewById(R.id.bankSSNField);
        errorField=(TextView)view.findViewById(R.id.bankidLoginErrorField);
        mSSNField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on a hardware Enter key or the keyboard's Done action; returning false
                // leaves the event unconsumed, so the default editor handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                    authenticate();
                }
                return false;
            }
        });
        mLoginButton=(Button)view.findViewById(R.id.bankLoginButton);
        mLoginButton.setOnClickListener(this);

        mProgressMenu=(LinearLayout)view.findViewById(R.id.progressMenu);
        // The progress view stays hidden until a start token arrives.
        mProgressMenu.setVisibility(View.GONE);
        mBankidMenu=(LinearLayout)view.findViewById(R.id.bankIDMenu);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        active=true;
        // Delivers a login that finished while the fragment was stopped, then clears the flag so
        // it is reported only once.
        if(pushFragment){
            mListener.onBankFragmentInteraction();
            pushFragment=false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        active=false;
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
        // Sets the manager's stop flag so the polling started by startPolling is asked to end once
        // the screen goes away.
        mNetworkingManager.setStopPolling(true);
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onBankFragmentInteraction();
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard for whichever view holds focus before the login starts.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        authenticate();
    }

    private void authenticate(){
        // An invalid number gets its error text from validSSN and sends no request.
        if(validSSN()){
            errorField.setText("");
            mNetworkingManager.getStartToken(mSSNField.getText().toString(), new NetworkingManager.StartTokenCallback() {
                @Override
                public void didSucceed(String invocationId, String token) {
                    // The user has left the screen, and the login ends with it
                    if (getActivity() == null) {
                        return;
                    }
                    if(mType == 1){
                        // Without the app, only a toast is shown and the flow continues to
                        // polling, so the login can still be finished elsewhere.
                        if (appInstalledOrNot("com.bankid.bus")) {
                            Intent intent = new Intent();
                            intent.setPackage("com.bankid.bus");
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("bankid:///?autostarttoken=" + token + "&redirect=null"));
                            getActivity().startActivity(intent);
                        }else Toast.makeText(getActivity(), "BankID is not installed on this device!", Toast.LENGTH_LONG).show();
                    }
                    mBankidMenu.setVisibility(View.GONE);
                    mProgressMenu.setVisibility(View.VISIBLE);
                    // Clears the stop flag before polling starts, so a flag left set earlier
                    // cannot cut the new poll short.
                    mNetworkingManager.setStopPolling(false);
                    startPolling(invocationId);

                }

                @Override
                public void didRespondWithFailure(RetrofitError error) {
                    // A failed start-token request brings the input view back without writing any
                    // error text.
                    hideProgress();
                }
            });
        }
    }

    private void hideProgress(){
        mBankidMenu.setVisibility(View.VISIBLE);
        mProgressMenu.setVisibility(View.GONE);
    }

    private void startPolling(String invocationId){
        mNetworkingManager.pollBankid(invocationId, new NetworkingManager.PollingCallback() {
            @Override
            public void didSucceed(String eam) {
                getOauthToken(eam);
            }

            @Override
            public void didTimeout() {
                // A timeout is handled like a failure, and the user can simply try again from the
                // input view.
                hideProgress();
            }

            @Override
            public void didRespondWithFailure(RetrofitError error) {
                hideProgress();
            }
        });
    }

    private void getOauthToken(String eam){
        mNetworkingManager.loginWithMittFennerel("foo", "trust://" + eam, new NetworkingManager.OauthResponseCallback() {
            @Override
            public void didRespondWithFailure(RetrofitError error) {
                hideProgress();
            }

            @Override
            public void didRespondWithSuccess() {
                if(active){
                    mListener.onBankFragmentInteraction();
                }else pushFragment=true;
            }
        });
    }

    // Luhn check over digits 3-11 of the personal number, last digit is the check digit
    private boolean validSSN(){
        boolean result = false;
        // Anything shorter than 12 characters is rejected before any parsing takes place.
        if(mSSNField.getText().toString().length()<12){
            errorField.setText(R.string.tooShortSSN);
        }else {
            // E.g. "198112189876": reduced is "811218987" and check is 6. Doubling the even
            // positions gives 16, 2, 2, 18 and 14, which add as 7, 2, 2, 9 and 5, and the
            // odd-position digits 1, 2, 8 and 8 add as they stand. That totals 44, and 44 + 6 = 50
            // is divisible by 10, so the number passes.
            String reduced=mSSNField.getText().toString().substring(2, 11);
            // The check value is everything from index 11 to the end, which is one digit when the
            // input has exactly 12 characters.
            int check=Integer.parseInt(mSSNField.getText().toString().substring(11));
            int tmp;
            int value=0;

            for(int i=0; i<reduced.length(); i++){

                tmp=Integer.parseInt(reduced.substring(i,i+1));
                if(i%2 ==0){
                    tmp=tmp*2;
                }

                // For a doubled digit from 10 to 18, (tmp%10)+1 equals the sum of its two digits;
                // e.g. 14 adds 5.
                if(tmp>9){
                    value+=(tmp%10)+1;
                }else{
                    value+=tmp;
                }
            }

            if(((value+check)%10) ==0){
                result = true;
            }

            if(!result){
                errorField.setText(R.string.notValidSSN);
            }
        }

        return result;
    }

    /**
     * Asks PackageManager for the package, treating NameNotFoundException as not installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = getActivity().getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


}
