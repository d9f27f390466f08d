/*
 * View binding for one navigation child row. inflate loads item_navigation_item, and bind requires
 * a tv_title child under a RelativeLayout root, throwing a NullPointerException that names the ID
 * if it is absent.
 */
package com.dm.dmbook5.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dm.dmbook5.R;

public final class ItemNavigationItemBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final TextView tvTitle;

    private ItemNavigationItemBinding(RelativeLayout rootView, TextView tvTitle) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ItemNavigationItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated unattached and added to parent only when attachToParent is true, so
     * that case needs a non-null parent.
     */
    public static ItemNavigationItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_navigation_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemNavigationItemBinding bind(View rootView) {
        // Pre-set because tv_title is the only required child, so the throw below always reports
        // it.
        int id = R.id.tv_title;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
        if (tvTitle != null) {
            return new ItemNavigationItemBinding((RelativeLayout) rootView, tvTitle);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
