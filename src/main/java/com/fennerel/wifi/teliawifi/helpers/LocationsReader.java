/*
 * Parses a JSON array of categories, each holding a "list" of hotspot objects, into a map from
 * each category's index in the array to its MapItems. That same index is also passed to each
 * MapItem. Latitude and longitude are read as numbers, and FriendlyName, Address and City are
 * converted to title case, e.g. "MAIN STREET" becomes "Main Street".
 */
package com.fennerel.wifi.teliawifi.helpers;

import com.fennerel.wifi.teliawifi.model.MapItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationsReader {
    private static final String REGEX_INPUT_BOUNDARY_BEGINNING = "\\A";

    public Map<Integer, List<MapItem>> read(InputStream inputStream) throws JSONException {
        Map<Integer, List<MapItem>> mapOfItems = new HashMap<>();
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one string.
        String json = new Scanner(inputStream).useDelimiter(REGEX_INPUT_BOUNDARY_BEGINNING).next();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject cat = array.getJSONObject(i);
            JSONArray catItems = cat.getJSONArray("list");
            List<MapItem> items = new ArrayList<>();
            for (int k = 0; k < catItems.length(); k++){
                JSONObject item = catItems.getJSONObject(k);
                double latitude = item.getDouble("latitude");
                double longitude = item.getDouble("longitude");
                // A missing key or a wrongly typed value throws JSONException, which ends the
                // whole read with no partial result.
                MapItem mapItem = new MapItem(latitude, longitude,
                        WordUtils.capitalizeFully(item.getString("FriendlyName")),
                        WordUtils.capitalizeFully(item.getString("Address")),
                        WordUtils.capitalizeFully(item.getString("City")),i);
                items.add(mapItem);
            }
            mapOfItems.put(i,items);
        }

        return mapOfItems;
    }
}
