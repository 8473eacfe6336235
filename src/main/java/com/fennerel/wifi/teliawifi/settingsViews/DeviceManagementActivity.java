/*
 * Settings screen that swaps pages in one frame. It starts on SettingsSelectionFragment, whose
 * callback opens the device list or the web credentials page on the back stack, with a slide
 * animation and a matching title. Back and Up pop that stack and reset the settings title, and
 * leave the activity only once the stack is empty. The title is saved across recreation, and
 * callRowOptions forwards a clicked View to the device list.
 */
package com.fennerel.wifi.teliawifi.settingsViews;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fennerel.wifi.teliawifi.R;

public class DeviceManagementActivity extends AppCompatActivity implements SettingsSelectionFragment.OnFragmentInteractionListener{

    private FragmentManager mFragmentManager;
    private ActionBar actionBar;
    /**
     * Assigned when page 1 opens, or by callRowOptions after a recreation.
     */
    private DeviceListFragment mDeviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_management);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            // SRC_ATOP paints the app color over the arrow's opaque pixels only, so the arrow
            // keeps its shape.
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            upArrow.setColorFilter(getResources().getColor(R.color.fennerel_color), PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(upArrow);


            actionBar.setTitle(R.string.settings);
        }
        mFragmentManager = getFragmentManager();
        // A recreated activity gets its page and its title back from the saved state
        if (savedInstanceState != null) {
            actionBar.setTitle(savedInstanceState.getCharSequence("title"));
            // Returning here keeps a new selection page from replacing the page the framework
            // restored into the frame.
            return;
        }

        // The first page is not added to the back stack, so the stack is empty while it shows;
        // that is how Back and Up know to leave the activity.
        FragmentTransaction ft = mFragmentManager.beginTransaction();

            SettingsSelectionFragment bf = new SettingsSelectionFragment();
            ft.replace(R.id.settingsFrame, bf);
            ft.commit();
        }




    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the title lets a recreated activity show the name of the page it restores.
        outState.putCharSequence("title", actionBar.getTitle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.device_management_menu, menu);
        return true;
    }

    public void callRowOptions(View v){
        // Forwards to the device list opened by page 1, or to the restored one after a recreation.
        if (mDeviceList == null) {
            // The cast requires the frame to hold a DeviceListFragment when this runs: with
            // another page shown it throws, and with no fragment at all the next call fails on
            // null.
            mDeviceList = (DeviceListFragment) mFragmentManager.findFragmentById(R.id.settingsFrame);
        }
        mDeviceList.startRowOptions(v);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/Up pops the settings back stack before leaving the activity
        switch (item.getItemId()) {
            case android.R.id.home:
                // Uses the same rule as onBackPressed, so Up and Back end on the same page.
                if (mFragmentManager.getBackStackEntryCount() > 0) {
                    mFragmentManager.popBackStack();
                    actionBar.setTitle(R.string.settings);
                } else {
                    super.onBackPressed();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            mFragmentManager.popBackStack();
            actionBar.setTitle(R.string.settings);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSettingsFragmentInteraction(int page) {

        // callback to open new setting
        if (page == 1) {
            // Page 1 opens the device list and page 2 the web credentials; any other number does
            // nothing.
            actionBar.setTitle(getString(R.string.settingsSelectorDevices));

            FragmentTransaction ft = mFragmentManager.beginTransaction();
             // Kept in a field so that callRowOptions can reach this page without a lookup.
             mDeviceList = new DeviceListFragment();
            // The four animations cover enter and exit, plus the reversed pair played when the
            // entry is popped; they must be set before replace to apply to it.
            ft.setCustomAnimations(R.animator.slide_in_left,R.animator.slide_out_left,R.animator.slide_out_right,R.animator.slide_in_right);
            ft.addToBackStack("settings_device_list");
            ft.replace(R.id.settingsFrame, mDeviceList);
            ft.commit();
        } else if (page == 2) {
            actionBar.setTitle(getString(R.string.settingSelectorCredentials));

            FragmentTransaction ft = mFragmentManager.beginTransaction();
            WebCredentialsFragment bf = new WebCredentialsFragment();
            ft.setCustomAnimations(R.animator.slide_in_left,R.animator.slide_out_left,R.animator.slide_out_right,R.animator.slide_in_right);
            ft.addToBackStack("settings_web_credentials");
            ft.replace(R.id.settingsFrame, bf);
            ft.commit();
        }
    }
}
