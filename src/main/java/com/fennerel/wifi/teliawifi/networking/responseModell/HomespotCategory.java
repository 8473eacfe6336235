/*
 * Wraps a list of HomespotItem; the getter returns the stored list itself, so changes made through
 * it alter this object.
 */
package com.fennerel.wifi.teliawifi.networking.responseModell;

import com.fennerel.wifi.teliawifi.model.HomespotItem;

import java.util.List;

public class HomespotCategory {

    private List<HomespotItem> list;

    public List<HomespotItem> getList() {
        return list;
    }

    public void setList(List<HomespotItem> list) {
        this.list = list;
    }
}
