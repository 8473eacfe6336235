package com.fennerel.wifi.teliawifi.helpers;

import com.fennerel.wifi.teliawifi.model.MapItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the hotspots that the map has loaded, so that other screens such as search can read them.
 */
public class MapItemsSingletonHolder {

    private static MapItemsSingletonHolder instance;

    private List<MapItem> mItems = new ArrayList<>();

    private MapItemsSingletonHolder() {
    }

    public static synchronized MapItemsSingletonHolder getInstance() {
        if (instance == null) {
            instance = new MapItemsSingletonHolder();
        }
        return instance;
    }

    public List<MapItem> getItems() {
        return mItems;
    }

    public void setItems(List<MapItem> items) {
        mItems = items;
    }
}
