/*
 * Backs an expandable list of filter categories. The group headers come from mHeaders, and each
 * group's rows come from mChildren, keyed by the header. A row's check box state lives in
 * SharedPreferences: a checked row is stored under a key equal to its child position, and an
 * unchecked row has that key removed. After each change the activity refreshes its action icons
 * from the same preferences.
 */
package com.fennerel.wifi.teliawifi.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennerel.wifi.teliawifi.FilterActivity;
import com.fennerel.wifi.teliawifi.R;

import java.util.HashMap;
import java.util.List;

/**
 * The filter's categories with check boxes. A checked category is kept in the "checkBoxData"
 * preferences under its number (its position in the group), which MapsFragment.FilterMap reads.
 */
public class FilterListAdapter extends BaseExpandableListAdapter {

    private final FilterActivity mActivity;
    private final List<String> mHeaders;
    private final HashMap<String, List<String>> mChildren;
    private final SharedPreferences mPreferences;

    public FilterListAdapter(FilterActivity activity, List<String> headers, HashMap<String, List<String>> children) {
        mActivity = activity;
        mHeaders = headers;
        mChildren = children;
        // The preferences are opened once here and shared by every row's listener and by
        // updateActionIcons.
        mPreferences = activity.getSharedPreferences("checkBoxData", Context.MODE_PRIVATE);
    }

    @Override
    public int getGroupCount() {
        return mHeaders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no entry in mChildren makes get return null and this line throw, so every
        // header needs a list.
        return mChildren.get(mHeaders.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHeaders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildren.get(mHeaders.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are plain positions, which shift when the lists change, so they are reported as
        // not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // Inflates only when no recycled view is offered; otherwise the given view is filled
        // again.
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.filter_group, parent, false);
        }
        ((TextView) view.findViewById(R.id.filterGroupTitle)).setText((String) getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.filter_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.filterItemTitle)).setText((String) getChild(groupPosition, childPosition));
        // The key is only the child position, for example "2" for the third row, whatever its
        // group; rows at the same position in different groups share one stored state.
        final String key = String.valueOf(childPosition);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.filterItemCheckbox);
        // The presence of the key, not its value, marks a row as checked; the value written is
        // always true.
        checkBox.setChecked(mPreferences.contains(key));
        // A fresh listener is set on every bind, so a recycled view writes to the key of the row
        // it now shows and not the one it showed before.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    // commit writes synchronously, so the preferences are already up to date when
                    // updateActionIcons reads them on the next line.
                    mPreferences.edit().putBoolean(key, true).commit();
                } else {
                    mPreferences.edit().remove(key).commit();
                }
                mActivity.updateActionIcons(mPreferences);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
