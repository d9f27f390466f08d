/*
 * View binding for one navigation group row. inflate loads item_navigation_group, and bind
 * requires an icon image and a title text under a RelativeLayout root. It throws a
 * NullPointerException naming the first missing ID.
 */
package com.dm.dmbook5.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dm.dmbook5.R;

public final class ItemNavigationGroupBinding implements ViewBinding {
    public final ImageView imvIcon;
    private final RelativeLayout rootView;
    public final TextView tvTitle;

    private ItemNavigationGroupBinding(RelativeLayout rootView, ImageView imvIcon, TextView tvTitle) {
        this.rootView = rootView;
        this.imvIcon = imvIcon;
        this.tvTitle = tvTitle;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ItemNavigationGroupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached, then adds the root to parent only when attachToParent is true; a null
     * parent in that case makes addView throw.
     */
    public static ItemNavigationGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_navigation_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemNavigationGroupBinding bind(View rootView) {
        // The checks run icon first, then title. id holds the ID to report, so if both are absent
        // the message names imv_icon.
        int id = R.id.imv_icon;
        ImageView imvIcon = ViewBindings.findChildViewById(rootView, R.id.imv_icon);
        if (imvIcon != null) {
            TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
            if (tvTitle != null) {
                // The RelativeLayout cast happens only after both children are found, so a root of
                // another type surfaces as ClassCastException.
                return new ItemNavigationGroupBinding((RelativeLayout) rootView, imvIcon, tvTitle);
            }
            id = R.id.tv_title;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
