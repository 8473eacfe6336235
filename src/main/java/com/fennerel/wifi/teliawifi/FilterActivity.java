package com.fennerel.wifi.teliawifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.fennerel.wifi.teliawifi.helpers.FilterListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This activity displays all list of filter options to the user and provides the user with
 * opportunity to disable specific hotspots.
 */
public class FilterActivity extends AppCompatActivity {

    // Shared preferences where all the filtered items are stored.
    private SharedPreferences mPreferences;
    /**
     * Kept in a separate "homespots" file so clearing the filter file never resets the homespot
     * checkbox.
     */
    private SharedPreferences mHomespotPreference;

    // Current menu;
    private Menu mMenu;

    // Expandable list of available categories.
    private ExpandableListView mExpListView;

    // Defined list view data.
    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;

    // Adapter for the list.
    private FilterListAdapter mListAdapter;

    // Filter state at start, used to detect changes.
    private Map<String, ?> mStartFilter;

    private CheckBox mCheckbox;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.fennerel_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle(R.string.filter);

        // Initialise the view content
        mExpListView = (ExpandableListView) findViewById(R.id.filterList);
        // Must run before the adapter is built, because it fills listDataHeader and listDataChild.
        prepareListData();
        mListAdapter = new FilterListAdapter(this, listDataHeader, listDataChild);

        // Initalise all of the list components
        mExpListView.setAdapter(mListAdapter);
        // There is only one group (categories), so it opens expanded. This needs the adapter to be
        // set first.
        mExpListView.expandGroup(0);

        // Same preference file that MainActivity clears in onCreate and reads in onActivityResult,
        // so both must use this name.
        mPreferences = getSharedPreferences("checkBoxData", Context.MODE_PRIVATE);
        mHomespotPreference = getSharedPreferences("homespots", Context.MODE_PRIVATE);

        // Count the number of items so as to correctly display or hide actionbar delete button
        mStartFilter = mPreferences.getAll();

        // Handle homespot checkbox
        mCheckbox = (CheckBox) findViewById(R.id.homespotCheckbox);
        // Unchecked when no value has been stored yet.
        mCheckbox.setChecked(mHomespotPreference.getBoolean("homespotsActive", false));

        mCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mHomespotPreference.edit().putBoolean("homespotsActive", mCheckbox.isChecked()).apply();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        // Must be assigned before showDeleteButton, which looks up the item in mMenu.
        mMenu = menu;
        // mStartFilter is already set here, because onCreate runs before the options menu is
        // created.
        if (mStartFilter.size() > 0) {
            showDeleteButton(true);
        } else {
            showDeleteButton(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        final int id = item.getItemId();

        // Handle manual click of the primary option menu
        if (id == android.R.id.home) {
            // Sends RESULT_OK only when the filter changed, since MainActivity redraws the map
            // only on RESULT_OK. Otherwise the default RESULT_CANCELED stays.
            if (!equalMaps(mStartFilter, mPreferences.getAll())) {
                setResult(RESULT_OK);
            }
            // Goes to super directly so this class's onBackPressed does not run the comparison a
            // second time.
            super.onBackPressed();

        } else if (id == R.id.action_delete) { // User has clicked to remove the filters

            // Present an alert dialog to make sure the user really wants to delete the filters
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.filter);
            builder.setMessage(R.string.filterDialogText);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    // Clear all preferences so that there is nothing showing
                    mPreferences.edit().clear().commit();
                    // Redraws the list after the clear, then re-expands the single group.
                    mListAdapter.notifyDataSetChanged();
                    mExpListView.expandGroup(0);
                    showDeleteButton(false);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss(); // do nothing on negative;
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
            // Consumes the click so super does not handle it too.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only handle return transaction if something has changed
        if (!equalMaps(mStartFilter, mPreferences.getAll())) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Show or hide the delete button on the actionbar.
     * @param toShow boolean to present button or not
     */
    private void showDeleteButton(final boolean toShow) {
        // Only valid after onCreateOptionsMenu has stored mMenu.
        final MenuItem item = mMenu.findItem(R.id.action_delete);
        item.setVisible(toShow);
    }

    /**
     * Compare 2 different maps to see if they contain the same values.
     * @param m1 first map
     * @param m2 second map
     * @return true if they are the same
     */
    public boolean equalMaps(final Map<?, ?> m1, final Map<?, ?> m2) {
        // Maps count as equal only when neither is null, the sizes match and every key of m1 maps
        // to an equal value in m2. Two empty maps give true. {a=true} vs {b=true} gives false,
        // because m2.get(a) is null.
        boolean result = false;
        if (m1 != null && m2 != null) {
            if (m1.size() == m2.size()) {
                Iterator<?> iterator = m1.keySet().iterator();
                while (iterator.hasNext()) {
                    Object o = iterator.next();
                    if (!(m1.get(o).equals(m2.get(o)))) {
                        return result;
                    }
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Check all active preferences and show or remove delete button depending on size.
     */
    public void updateActionIcons(SharedPreferences prefs) {
        // The delete button is shown whenever at least one filter entry is stored.
        if (prefs.getAll().size() == 0) {
            showDeleteButton(false);
        } else {
            showDeleteButton(true);
        }
    }

    /**
     * Preparing the list data
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Adding header data
        listDataHeader.add(getString(R.string.categories));

        // Adding child data
        final List<String> categories = new ArrayList<>();
        // MapDetailActivity.nameForCategory builds the same list and indexes it by category
        // number, so the order here must match it.
        categories.add(getString(R.string.airport));
        categories.add(getString(R.string.shop));
        categories.add(getString(R.string.camping));
        categories.add(getString(R.string.company));
        categories.add(getString(R.string.otehrs));
        categories.add(getString(R.string.school));
        categories.add(getString(R.string.sportsArena));
        categories.add(getString(R.string.hospital));
        categories.add(getString(R.string.conference));
        categories.add(getString(R.string.marina));
        categories.add(getString(R.string.restPlace));
        categories.add(getString(R.string.publicPlace));
        categories.add(getString(R.string.coffeRestaurant));
        categories.add(getString(R.string.mallShopping));
        categories.add(getString(R.string.bettingPlace));

        // The single group is keyed by its header text.
        listDataChild.put(listDataHeader.get(0), categories); // Header, Child data
    }
}
