/*
 * Feeds an ExpandableListView from a list of NavigationGroup: one group row per entry, showing its
 * icon and title, and one child row per entry of that group's child list. Child entries are string
 * resource ids, which are set as the row text. Rows are rebuilt from convertView when the list
 * offers one, and ids are plain positions.
 */
package com.dm.dmbook5.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.dm.dmbook5.data.NavigationGroup;
import com.dm.dmbook5.databinding.ItemNavigationGroupBinding;
import com.dm.dmbook5.databinding.ItemNavigationItemBinding;

import java.util.List;

/**
 * Rows of the navigation drawer. Reads the list it is given, so changes to it show after
 * notifyDataSetChanged.
 */
public class NavigationAdapter extends BaseExpandableListAdapter {

    private final List<NavigationGroup> mGroups;

    public NavigationAdapter(List<NavigationGroup> groups) {
        mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int group) {
        // Each group's child list must be non-null, since counts and children are read from it
        // directly; a group position out of range throws IndexOutOfBoundsException.
        return mGroups.get(group).getChild().size();
    }

    @Override
    public NavigationGroup getGroup(int group) {
        return mGroups.get(group);
    }

    @Override
    public Integer getChild(int group, int child) {
        return mGroups.get(group).getChild().get(child);
    }

    @Override
    public long getGroupId(int group) {
        // Ids are positions, so they shift when a group is added or removed, which is why
        // hasStableIds reports false.
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
        // bind reuses a recycled row and expects it was inflated from this same layout; inflating
        // with attachToRoot false leaves adding the row to the list.
        ItemNavigationGroupBinding binding = convertView == null
                ? ItemNavigationGroupBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                : ItemNavigationGroupBinding.bind(convertView);
        binding.imvIcon.setImageResource(getGroup(group).getIcon());
        binding.tvTitle.setText(getGroup(group).getTitle());
        return binding.getRoot();
    }

    @Override
    public View getChildView(int group, int child, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemNavigationItemBinding binding = convertView == null
                ? ItemNavigationItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                : ItemNavigationItemBinding.bind(convertView);
        // getChild returns an Integer, which unboxes to setText(int), so each child is a string
        // resource id, not text.
        binding.tvTitle.setText(getChild(group, child));
        return binding.getRoot();
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return true;
    }
}
