package com.fennerel.wifi.teliawifi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.fennerel.wifi.teliawifi.activationFlow.ActivationActivity;
import com.fennerel.wifi.teliawifi.helpers.User;
import com.fennerel.wifi.teliawifi.model.MapItem;
import com.fennerel.wifi.teliawifi.networking.NetworkingManager;
import com.fennerel.wifi.teliawifi.settingsViews.DeviceManagementActivity;

import java.util.Locale;

/**
 * Main screen with a map tab and a list tab of hotspots, plus the action bar menu.
 */

public class MainActivity extends AppCompatActivity implements MapsFragment.OnFragmentInteractionListener, ListFragment.OnFragmentInteractionListener {

    private final int UPDATE_MAIN_ACTIVITY = 1;

    /**
     * Must match the cases in getItem, instantiateItem and getPageTitle. A larger count without
     * new cases would make getItem return null.
     */
    private static int NUM_ITEMS = 2;

    // Shared preferences to handle filter data.
    private SharedPreferences mPreferences;

    // User object to alter all changeable data inside app
    private User mUser;

    // Remembers the current display, depending on what is selected.
    private Menu mMenu;

    // Pager and fragments for the list and the map that show the available places.
    private ViewPager mViewPager;
    private MapsFragment mMapsFragment;
    private ListFragment mListFragment;

    private NetworkingManager mNetworkingManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        final SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);

        final PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        final int sp = 16;
        // Converts sp to pixels, e.g. 16 sp at a scaledDensity of 2.0 gives 32 px.
        final float px = sp * getResources().getDisplayMetrics().scaledDensity;
        tabsStrip.setTextSize(Math.round(px));
        tabsStrip.setViewPager(mViewPager);

        mPreferences = getSharedPreferences("checkBoxData", Context.MODE_PRIVATE);
        // The filter is wiped on every onCreate, so each new instance of this activity starts
        // unfiltered.
        mPreferences.edit().clear().commit();

        //Basic controls functionality
        mUser = new User(this);
        // The server check runs only for users already marked activated. The callback can only
        // revoke activation.
        if (mUser.isActivated()) {
            // Check if this user is still active on the webserver
            mNetworkingManager = new NetworkingManager(this);
            mNetworkingManager.checkActivation(new NetworkingManager.ActivationCheckCallback() {

                @Override
                public void invalidateLayout() {
                    // The flag is cleared first so that validateActivationUI reads the new state.
                    mUser.setActivated(false);
                    validateActivationUI();
                }
            });

        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Set the current menu for activation reference.
        mMenu = menu;
        // Check if in current activated state and set buttons correctly.
        validateActivationUI();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        final int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            final Intent intent = new Intent(this, AboutAppActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_activate) {
            final Intent intent = new Intent(this, ActivationActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_search) {
            final Intent intent = new Intent(this, SearchResultsActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_filter) {
            final Intent intent = new Intent(this, FilterActivity.class);
            startActivityForResult(intent, UPDATE_MAIN_ACTIVITY);
            // Switches to the map tab (position 0), which is the view redrawn when the filter
            // result arrives.
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.action_device_management) {
            final Intent intent = new Intent(this, DeviceManagementActivity.class);
            startActivity(intent);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Shows exactly one of "activate" or "device management". Needs mMenu to be set.
     */
    private void validateActivationUI() {
        if (mUser.isActivated()) {
            final MenuItem item = mMenu.findItem(R.id.action_activate);
            item.setVisible(false);
            final MenuItem itemDevices = mMenu.findItem(R.id.action_device_management);
            itemDevices.setVisible(true);
        } else {
            final MenuItem item = mMenu.findItem(R.id.action_activate);
            item.setVisible(true);
            final MenuItem itemDevices = mMenu.findItem(R.id.action_device_management);
            itemDevices.setVisible(false);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case UPDATE_MAIN_ACTIVITY:
                // FilterActivity returns RESULT_OK only when the stored filter differs from its
                // start state.
                if (resultCode == RESULT_OK) {
                    // 2 marks an active filter, 1 an empty one
                    if (mPreferences.getAll().size() > 0) {
                        changeIcon(2);
                    } else {
                        changeIcon(1);
                    }
                    // Tell the map to redraw markers based on the new filter
                    mMapsFragment.FilterMap(mPreferences);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Method to start up the device activation during verification.
     * @param v the view that has pushed the activation button
     */
    public void startActivationActivity(final View v) {
        final Intent intent = new Intent(this, ActivationActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If returning to this activity, check menu to update (menu is null first time)
        if (mMenu != null) {
            // Picks up an activation completed in ActivationActivity while this activity was in
            // the background.
            validateActivationUI();
        }
    }

    @Override
    public void onMapFragmentInteraction(final MapItem item) {
        openPanel(item);
    }

    @Override
    public void onListFragmentInteraction(final MapItem item) {
        openPanel(item);
    }

    /**
     * The key "detailMapHotspot" must match the one MapDetailActivity reads.
     */
    private void openPanel(final MapItem item) {
        final Intent intent = new Intent(this, MapDetailActivity.class);
        intent.putExtra("detailMapHotspot", item);
        startActivity(intent);
    }

    // When using the ViewPager, register a listener for swipe events.
    final ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(final int position) {
                    super.onPageSelected(position);
                    // Position 1 is the list tab. It is refilled from the map's current items and
                    // location each time it is selected, but only once both fragments have been
                    // instantiated.
                    if (position == 1) {
                        if (mMapsFragment != null && mListFragment != null) {
                            mListFragment.reloadList(mMapsFragment.itemsInMap(), mMapsFragment.getCurrentLocation());
                        }
                    }
                }
            };

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // Make specified fragment based on swipe position.
            Fragment fragment = null;
            // FragmentPagerAdapter calls getItem only when no fragment exists for the position.
            // After recreation it reuses the old fragments and skips getItem, so references are
            // captured in instantiateItem, not here.
            switch (position) {
                case 0:
                    fragment = MapsFragment.newInstance();
                    break;
                case 1:
                    fragment = ListFragment.newInstance();
                    break;
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return NUM_ITEMS;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Returns either the reused fragment or the one from getItem. Both paths pass through
            // this method, so the references below stay current.
            final Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
            // save the appropriate reference depending on position
            switch (position) {
                case 0:
                    mMapsFragment = (MapsFragment) createdFragment;
                    break;
                case 1:
                    mListFragment = (ListFragment) createdFragment;
                    break;
                default:
                    break;
            }
            return createdFragment;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // Uppercasing follows the device's default locale.
            final Locale l = Locale.getDefault();
            String title = null;
            switch (position) {
                case 0:
                    title = getString(R.string.title_section1).toUpperCase(l);
                    break;
                case 1:
                    title = getString(R.string.title_section2).toUpperCase(l);
                    break;
                default:
                    break;
            }
            return title;
        }
    }

    /**
     * Method used from fragment to show hotspot specific for filtering
     * @param icon reference (1 for no filter, 2 for active filter)
     */
    public void changeIcon(final int icon) {
        // Filter status updates need to be in UI thread to stop visual
        // artefacts from happening during startup
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The menu or its item can be absent before onCreateOptionsMenu. The icon change
                // is then dropped. Codes other than 1 and 2 are ignored.
                if (mMenu != null) {
                    final MenuItem item = mMenu.findItem(R.id.action_filter);
                    if (item != null) {
                        switch (icon) {
                            case 1:
                                item.setIcon(R.mipmap.ic_filter);
                                break;
                            case 2:
                                item.setIcon(R.mipmap.ic_filter_active);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }
}
