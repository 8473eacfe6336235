/*
 * Keeps the user's recent search queries for suggestions, using the platform's recent-suggestions
 * provider in two-line mode.
 */
package com.fennerel.wifi.teliawifi.helpers;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Provides recent search suggestions for the user
 *
 */
public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
    /**
     * Must match the authority this provider is declared with, and code that saves queries must
     * use the same authority and mode.
     */
    public final static String AUTHORITY = "com.fennerel.wifi.teliawifi.helpers.SearchSuggestionsProvider";
    public final static int MODE = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES;

    public SearchSuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
