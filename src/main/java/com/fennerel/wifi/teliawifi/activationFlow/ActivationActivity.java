/*
 * Hosts the activation steps as fragments swapped into one container, moving from one to the next
 * as each step's listener callback fires. The flow runs from the login selector to one of two
 * login screens, then to subscription selection, then either to provisioning and success or to the
 * device list. Each step after the first is added to the back stack with the same slide
 * animations, so Back and Up pop one step at a time. The action bar title is set when a login
 * method is chosen, reset when the first step returns, and carried across recreation in the saved
 * state.
 */
package com.fennerel.wifi.teliawifi.activationFlow;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.fennerel.wifi.teliawifi.R;
import com.fennerel.wifi.teliawifi.settingsViews.DeviceListFragment;

public class ActivationActivity extends AppCompatActivity implements LoginSelectorFragment.OnFragmentInteractionListener,
            MyFennerelLoginFragment.OnFragmentInteractionListener,
            SubscriptionSelectionFragment.OnFragmentInteractionListener,
            ProvisioningFragment.OnFragmentInteractionListener,
            SuccessFragment.OnFragmentInteractionListener,
            BankIDLoginFragment.OnFragmentInteractionListener{

    private FragmentManager mFragmentManager;
    private ActionBar actionBar;
    /**
     * Set when the device list step is created, so callRowOptions can forward taps to it; it is
     * null after a recreation until callRowOptions looks the fragment up.
     */
    private DeviceListFragment mDeviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setTitle(R.string.activate);
        }

        mFragmentManager = getFragmentManager();
        // A recreated activity gets its steps and their title back from the saved state
        if (savedInstanceState != null) {
            actionBar.setTitle(savedInstanceState.getCharSequence("title"));
            return;
        }
        // Only a fresh start adds the first step, and it is not added to the back stack, so it
        // stays underneath every later step and Back with an empty stack leaves the activity.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        LoginSelectorFragment bf = new LoginSelectorFragment();
        ft.replace(R.id.activationStep, bf);
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current title under the key that onCreate reads back.
        outState.putCharSequence("title", actionBar.getTitle());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch(item.getItemId()){
            case android.R.id.home:
                // Up behaves like Back. With more than one entry it pops one step. With exactly
                // one entry it also restores the start title, because popping returns to the login
                // selector. With none it falls through to the default Back.
                if(mFragmentManager.getBackStackEntryCount()>1) {
                    mFragmentManager.popBackStack();
                }else if(mFragmentManager.getBackStackEntryCount()==1){
                    actionBar.setTitle(R.string.activate);
                    mFragmentManager.popBackStack();
                }else super.onBackPressed();

                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Mirrors the Up handling, so both keys walk the same stack; e.g. from provisioning, with
        // three entries (login, selection, provisioning), one press returns to subscription
        // selection and the title is left unchanged.
        if(mFragmentManager.getBackStackEntryCount()>1) {
            mFragmentManager.popBackStack();
        }else if(mFragmentManager.getBackStackEntryCount()==1){
            actionBar.setTitle(R.string.activate);
            mFragmentManager.popBackStack();
        }else super.onBackPressed();
    }


    /**
     * Has the View-argument signature of a layout click handler and forwards the tapped row view
     * to the device list fragment.
     */
    public void callRowOptions(View view){
        if (mDeviceList == null) {
            // After a recreation the device list on screen is the restored one
            mDeviceList = (DeviceListFragment) mFragmentManager.findFragmentById(R.id.activationStep);
        }
        // If another fragment fills the container, the cast above throws, so this is only valid
        // while the device list step is showing.
        mDeviceList.startRowOptions(view);
    }

    @Override
    public void onLoginSelectorFragmentInteraction(int identifier) {

        // Identifiers 1 and 2 open the same login screen and pass the identifier on as its type,
        // which decides whether it launches the login app on this device; 3 opens the other login
        // screen; any other value does nothing.
        switch (identifier){
            case 1:
                actionBar.setTitle(R.string.bankID);
                FragmentTransaction ft=mFragmentManager.beginTransaction();
                BankIDLoginFragment bf=BankIDLoginFragment.newInstance(1);
                // Animators are given as enter, exit, pop-enter and pop-exit, so the reverse slide
                // plays when this step is popped.
                ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_left, R.animator.slide_out_right, R.animator.slide_in_right);
                ft.addToBackStack("login_bank_fennerel");
                ft.replace(R.id.activationStep, bf);
                ft.commit();
                break;
            case 2:
                actionBar.setTitle(R.string.bankIDother);
                FragmentTransaction ft2=mFragmentManager.beginTransaction();
                BankIDLoginFragment bf2=BankIDLoginFragment.newInstance(2);
                ft2.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_left, R.animator.slide_out_right, R.animator.slide_in_right);
                ft2.addToBackStack("login_bankother_fennerel");
                ft2.replace(R.id.activationStep, bf2);
                ft2.commit();
                break;
            case 3:
                actionBar.setTitle(R.string.mittFennerel);
                FragmentTransaction ft3=mFragmentManager.beginTransaction();
                MyFennerelLoginFragment bf3=new MyFennerelLoginFragment();
                ft3.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_left, R.animator.slide_out_right, R.animator.slide_in_right);
                ft3.addToBackStack("login_mitt_fennerel");
                ft3.replace(R.id.activationStep, bf3);
                ft3.commit();
                break;
        }

    }



    @Override
    public void myFennerelFragmentInteraction() {
        FragmentTransaction ft=mFragmentManager.beginTransaction();
        SubscriptionSelectionFragment bf=new SubscriptionSelectionFragment();
        ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_left, R.animator.slide_out_right, R.animator.slide_in_right);
        ft.addToBackStack("subscription_selection");
        ft.replace(R.id.activationStep, bf);
        // The login may answer while the user is in another app
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSubscriptionsFragmentInteraction(String subscription, int type) {
     // Type 1 goes to provisioning for the chosen subscription. Any other type opens the device
     // list, whose instance is kept in mDeviceList for callRowOptions.
     if(type == 1){
         FragmentTransaction ft = mFragmentManager.beginTransaction();
         ProvisioningFragment bf = ProvisioningFragment.newInstance(subscription);
         ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_left, R.animator.slide_out_right, R.animator.slide_in_right);
         ft.addToBackStack("subscription_activation");
         ft.replace(R.id.activationStep, bf);
         ft.commit();

     } else {
         FragmentTransaction ft = mFragmentManager.beginTransaction();
         mDeviceList = new DeviceListFragment();
         ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_left, R.animator.slide_out_right, R.animator.slide_in_right);
         ft.addToBackStack("settings_device_list");
         ft.replace(R.id.activationStep, mDeviceList);
         ft.commit();
     }
    }

    @Override
    public void onProvisionFragmentInteraction() {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        SuccessFragment bf = new SuccessFragment();
        ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_left, R.animator.slide_out_right, R.animator.slide_in_right);
        // The success step is also on the back stack, so Back from it returns to provisioning; its
        // own callback finishes the activity instead.
        ft.addToBackStack("subscription_activation");
        ft.replace(R.id.activationStep, bf);
        // The activation may answer while the user is in another app
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSuccessFragmentInteraction() {
        // Ends the whole activity at once, whatever is on the back stack.
        finish();

    }

    @Override
    public void onBankFragmentInteraction() {
        FragmentTransaction ft=mFragmentManager.beginTransaction();
        SubscriptionSelectionFragment bf=new SubscriptionSelectionFragment();
        ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_left, R.animator.slide_out_right, R.animator.slide_in_right);
        ft.addToBackStack("subscription_selection");
        ft.replace(R.id.activationStep, bf);
        // A plain commit is enough here because the login fragment calls this only while it is
        // started, and defers the call to onStart otherwise.
        ft.commit();
    }
}
