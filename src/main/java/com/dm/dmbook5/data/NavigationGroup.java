/*
 * Holds one navigation group's title and icon ints plus a list of Integer children, all set once
 * in the constructor; getChild returns the stored list itself, so callers share it.
 */
package com.dm.dmbook5.data;

import java.util.List;

public class NavigationGroup {
    private List<Integer> mChild;
    private int mIcon;
    private int mTitle;

    public NavigationGroup(int title, int icon, List<Integer> child) {
        this.mTitle = title;
        this.mIcon = icon;
        this.mChild = child;
    }

    public int getTitle() {
        return this.mTitle;
    }

    public int getIcon() {
        return this.mIcon;
    }

    public List<Integer> getChild() {
        return this.mChild;
    }
}
