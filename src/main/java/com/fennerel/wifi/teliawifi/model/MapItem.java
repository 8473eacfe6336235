/*
 * Holds one hotspot's map position, name, address, city and category as an immutable value. A map
 * clusterer places it through getPosition(), and it can be sent between Android components inside
 * a Parcel. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order.
 */
package com.fennerel.wifi.teliawifi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MapItem implements ClusterItem, Parcelable {

    private final LatLng mPosition;
    private final String mHotspotName;
    private final String mHotspotAddress;
    private final String mCity;
    private final int mCategory;

    public MapItem(double lat, double lng, String name, String address, String city, int category) {
        mPosition = new LatLng(lat, lng);
        mHotspotName = name;
        mCity = city;
        mHotspotAddress = address;
        mCategory = category;
    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them. Changing the order on
     * only one side would put the strings into the wrong fields and misread the category int.
     */
    protected MapItem(Parcel in) {
        mPosition = in.readParcelable(LatLng.class.getClassLoader());
        mHotspotName = in.readString();
        mHotspotAddress = in.readString();
        mCity = in.readString();
        mCategory = in.readInt();
    }

    /**
     * Android uses this to rebuild a MapItem, or an empty array of them, from a Parcel.
     */
    public static final Creator<MapItem> CREATOR = new Creator<MapItem>() {
        @Override
        public MapItem createFromParcel(Parcel in) {
            return new MapItem(in);
        }

        @Override
        public MapItem[] newArray(int size) {
            return new MapItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mPosition, flags);
        dest.writeString(mHotspotName);
        dest.writeString(mHotspotAddress);
        dest.writeString(mCity);
        dest.writeInt(mCategory);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public String getmHotspotName() {
        return mHotspotName;
    }

    public String getmHotspotAddress() {
        return mHotspotAddress;
    }

    public String getmCity() {
        return mCity;
    }

    public int getmCategory() {
        return mCategory;
    }
}
