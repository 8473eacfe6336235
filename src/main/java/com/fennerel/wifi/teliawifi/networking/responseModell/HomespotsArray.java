/*
 * Top of a two-level structure: a list of HomespotCategory, each holding its own list of
 * HomespotItem; the list is null until set.
 */
package com.fennerel.wifi.teliawifi.networking.responseModell;

import java.util.List;

public class HomespotsArray {

    private List<HomespotCategory> homespotCategory;

    public List<HomespotCategory> getHomespotCategory() {
        return homespotCategory;
    }

    public void setHomespotCategory(List<HomespotCategory> homespotCategory) {
        this.homespotCategory = homespotCategory;
    }
}
