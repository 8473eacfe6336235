/*
 * Searches the hotspots held in MapItemsSingletonHolder and lists those whose name, address or
 * city contains the query as a case-insensitive substring. A query reaches search either as text
 * submitted in the SearchView or as an ACTION_SEARCH intent, at creation or through onNewIntent.
 * search first records the query as a recent suggestion. A tapped result opens MapDetailActivity
 * with that item.
 */
package com.fennerel.wifi.teliawifi;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.fennerel.wifi.teliawifi.helpers.ListItemsAdapter;
import com.fennerel.wifi.teliawifi.helpers.MapItemsSingletonHolder;
import com.fennerel.wifi.teliawifi.helpers.SearchSuggestionsProvider;
import com.fennerel.wifi.teliawifi.model.MapItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the loaded hotspots whose name, address or city hold the query, and keeps each query as a
 * recent suggestion. A query comes from the search field or, from a tapped suggestion, as a search
 * intent.
 */
public class SearchResultsActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        AdapterView.OnItemClickListener {

    private ListItemsAdapter mAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        final SearchView searchView = (SearchView) findViewById(R.id.searchView);
        final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // Ties the SearchView to this activity's searchable configuration, so that its suggestions
        // and submitted searches come back here as search intents.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        mAdapter = new ListItemsAdapter(this);
        final ListView list = (ListView) findViewById(R.id.searchResults);
        list.setEmptyView(findViewById(R.id.searchEmpty));
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        // Handles a search intent that launched the activity; with any other intent the list stays
        // empty and shows the empty view.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new query, not the one
        // the activity was started with.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(final Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            search(intent.getStringExtra(SearchManager.QUERY));
        }
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        search(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Returning false leaves typing to the SearchView's default handling; nothing is searched
        // until the query is submitted.
        return false;
    }

    private void search(final String query) {
        new SearchRecentSuggestions(this, SearchSuggestionsProvider.AUTHORITY, SearchSuggestionsProvider.MODE)
                .saveRecentQuery(query, null);
        // Both sides are lower-cased with the default locale, so the query "Cafe" matches a name
        // such as "Central cafe".
        final String text = query.toLowerCase(Locale.getDefault());
        final List<MapItem> found = new ArrayList<>();
        for (MapItem item : MapItemsSingletonHolder.getInstance().getItems()) {
            // The checks are joined with ||, so an item is added once even when several of its
            // fields match.
            if (holds(item.getmHotspotName(), text) || holds(item.getmHotspotAddress(), text) || holds(item.getmCity(), text)) {
                found.add(item);
            }
        }
        mAdapter.updateResults(found, null);
    }

    private static boolean holds(final String field, final String text) {
        // A null field counts as no match, so an item with no address can still match on its name
        // or city.
        return field != null && field.toLowerCase(Locale.getDefault()).contains(text);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Intent intent = new Intent(this, MapDetailActivity.class);
        // The key must match the one MapDetailActivity reads, and MapItem must be a type that
        // putExtra accepts.
        intent.putExtra("detailMapHotspot", mAdapter.getItem(position));
        startActivity(intent);
    }
}
