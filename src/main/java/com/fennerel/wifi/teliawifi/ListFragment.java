/*
 * Shows a list of map items in a ListView backed by a ListItemsAdapter, which the host activity
 * refills through reloadList with the items and a location. A tapped row's item is handed back to
 * the host. The host must implement OnFragmentInteractionListener; it is bound in onAttach and
 * released in onDetach.
 */
package com.fennerel.wifi.teliawifi;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennerel.wifi.teliawifi.helpers.ListItemsAdapter;
import com.fennerel.wifi.teliawifi.model.MapItem;

import java.util.List;

/**
 * List tab: the hotspots that the map has in view, with their distance from the current location.
 */
public class ListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private OnFragmentInteractionListener mListener;
    private ListItemsAdapter mAdapter;

    public static ListFragment newInstance() {
        return new ListFragment();
    }

    public ListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mAdapter = new ListItemsAdapter(getActivity());
        ListView list = (ListView) view.findViewById(R.id.hotspotList);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        return view;
    }

    /**
     * Works only after onCreateView has created the adapter; before that, mAdapter is still null.
     */
    public void reloadList(List<MapItem> items, Location location) {
        mAdapter.updateResults(items, location);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes the adapter directly, since no header views are added to this
        // list.
        mListener.onListFragmentInteraction(mAdapter.getItem(position));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting here makes a host that lacks the interface fail as soon as it attaches, not
            // on the first tap.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the fragment keeps no reference to the activity once it is detached.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onListFragmentInteraction(MapItem item);
    }
}
