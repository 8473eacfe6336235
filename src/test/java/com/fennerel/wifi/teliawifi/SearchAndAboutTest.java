/*
 * Robolectric tests of the search screen and the about screen, both reached from MainActivity's
 * action bar menu. Each screen is opened by passing its menu item to onOptionsItemSelected and
 * then building the started activity with Screens.next. The search test waits for the map to
 * settle first, then types queries into the SearchView and checks the result list, the
 * recent-query suggestion and the detail intent. The about test checks the version text.
 */
package com.fennerel.wifi.teliawifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.fennerel.wifi.teliawifi.helpers.SearchSuggestionsProvider;
import com.fennerel.wifi.teliawifi.model.MapItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchAndAboutTest {

    /**
     * Selecting the search item records an intent; Screens.next checks that it targets
     * SearchResultsActivity and builds that screen.
     */
    private static SearchResultsActivity openSearch(MainActivity main) {
        main.onOptionsItemSelected(Screens.actionBarMenu(main).findItem(R.id.action_search));
        return Screens.next(main, SearchResultsActivity.class);
    }

    /**
     * Gives the first suggestion for the typed text, or null when the provider returns no rows.
     */
    private static String firstSuggestion(SearchResultsActivity search, String typed) {
        // What the search field asks for while the user types (Robolectric has no SearchManager service).
        Uri uri = Uri.parse("content://" + SearchSuggestionsProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        // The typed text is the only selection argument; try-with-resources closes the cursor when
        // it is done.
        try (Cursor cursor = search.getContentResolver().query(uri, null, " ?", new String[] {typed}, null)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)) : null;
        }
    }

    @Test
    public void searchFindsLoadedHotspotsKeepsTheQueryAndOpensAResult() {
        MainActivity main = Screens.startMain();
        Screens.settledMap(main);
        SearchResultsActivity search = openSearch(main);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("uppsala", true);
        ListView results = search.findViewById(R.id.searchResults);
        // The loaded data holds 9 hotspots in Uppsala, and every result must be in that city.
        assertEquals(9, results.getAdapter().getCount());
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            assertEquals("Uppsala", ((MapItem) results.getAdapter().getItem(i)).getmCity());
        }
        MapItem first = (MapItem) results.getAdapter().getItem(0);
        results.performItemClick(null, 0, 0);
        assertEquals(first.getmHotspotName(), ((MapItem) shadowOf(search).getNextStartedActivity()
                .getParcelableExtra("detailMapHotspot")).getmHotspotName());

        SearchResultsActivity again = openSearch(main);
        // The earlier submitted "uppsala" must come back, in the case it was typed, as the first
        // suggestion for "upp".
        assertEquals("uppsala", firstSuggestion(again, "upp"));
        ((SearchView) again.findViewById(R.id.searchView)).setQuery("no such place", true);
        assertEquals(0, ((ListView) again.findViewById(R.id.searchResults)).getAdapter().getCount());
        // A query that matches nothing leaves the adapter empty and shows the empty-state view.
        assertEquals(View.VISIBLE, again.findViewById(R.id.searchEmpty).getVisibility());
    }

    @Test
    public void aboutScreenNamesTheAppAndItsVersion() {
        MainActivity main = Screens.startMain();
        // The settings item leads to the about screen.
        main.onOptionsItemSelected(Screens.actionBarMenu(main).findItem(R.id.action_settings));
        AboutAppActivity about = Screens.next(main, AboutAppActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.aboutVersion)).getText().toString().contains("1.0"));
    }
}
