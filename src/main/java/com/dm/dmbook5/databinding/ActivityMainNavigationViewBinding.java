/*
 * View binding for the main drawer screen. inflate loads activity_main_navigation_view and hands
 * its root to bind. bind looks up the expandable list, divider, content frame and toolbar by ID
 * and builds the binding only when all four exist. The root must be a DrawerLayout, and it is
 * stored both as rootView and as the public drawerLayout field. A missing child ends in a
 * NullPointerException that names its resource ID.
 */
package com.dm.dmbook5.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dm.dmbook5.R;
import com.dm.dmbook5.ui.view.AnimatedExpandableListView;

public final class ActivityMainNavigationViewBinding implements ViewBinding {
    public final AnimatedExpandableListView animatedExpandableListView;
    public final View divider;
    /**
     * The same object as rootView; bind passes the root cast to DrawerLayout into both slots.
     */
    public final DrawerLayout drawerLayout;
    public final FrameLayout flContent;
    private final DrawerLayout rootView;
    public final Toolbar toolbar;

    private ActivityMainNavigationViewBinding(DrawerLayout rootView, AnimatedExpandableListView animatedExpandableListView, View divider, DrawerLayout drawerLayout, FrameLayout flContent, Toolbar toolbar) {
        this.rootView = rootView;
        this.animatedExpandableListView = animatedExpandableListView;
        this.divider = divider;
        this.drawerLayout = drawerLayout;
        this.flContent = flContent;
        this.toolbar = toolbar;
    }

    @Override
    public DrawerLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMainNavigationViewBinding inflate(LayoutInflater inflater) {
        // With a null parent and no attach, the inflated root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    /**
     * Inflation always passes false for attaching, and the root is added by hand only when
     * attachToParent is true. That case needs a non-null parent, or addView throws a
     * NullPointerException.
     */
    public static ActivityMainNavigationViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main_navigation_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookups are nested in a fixed order, and id keeps the first one that fails, so the
     * message names only the first missing view. For example, with both the divider and the
     * toolbar absent, it reports divider.
     */
    public static ActivityMainNavigationViewBinding bind(View rootView) {
        int id;
        AnimatedExpandableListView animatedExpandableListView = ViewBindings.findChildViewById(rootView, R.id.animated_expandable_list_view);
        if (animatedExpandableListView == null) {
            id = R.id.animated_expandable_list_view;
        } else {
            View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
            if (divider == null) {
                id = R.id.divider;
            } else {
                // The cast comes only after the list and divider are found. A root that is not a
                // DrawerLayout throws ClassCastException here instead of the missing-view error.
                DrawerLayout drawerLayout = (DrawerLayout) rootView;
                FrameLayout flContent = ViewBindings.findChildViewById(rootView, R.id.fl_content);
                if (flContent == null) {
                    id = R.id.fl_content;
                } else {
                    Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
                    if (toolbar != null) {
                        return new ActivityMainNavigationViewBinding(drawerLayout, animatedExpandableListView, divider, drawerLayout, flContent, toolbar);
                    }
                    id = R.id.toolbar;
                }
            }
        }
        // getResourceName turns the int ID into its package:type/name form for a readable message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
