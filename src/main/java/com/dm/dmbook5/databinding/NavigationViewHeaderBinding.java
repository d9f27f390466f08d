/*
 * View binding for the navigation drawer header. inflate loads navigation_view_header, and bind
 * finds the header image and text under a LinearLayout root. The root is stored twice, as rootView
 * and as the public navigationHeaderContainer. A missing child ends in a NullPointerException
 * naming the first missing ID.
 */
package com.dm.dmbook5.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dm.dmbook5.R;

public final class NavigationViewHeaderBinding implements ViewBinding {
    /**
     * The same object that getRoot returns, not a separate nested view.
     */
    public final LinearLayout navigationHeaderContainer;
    public final ImageView navigationHeaderImv;
    public final TextView navigationHeaderTv;
    private final LinearLayout rootView;

    private NavigationViewHeaderBinding(LinearLayout rootView, LinearLayout navigationHeaderContainer, ImageView navigationHeaderImv, TextView navigationHeaderTv) {
        this.rootView = rootView;
        this.navigationHeaderContainer = navigationHeaderContainer;
        this.navigationHeaderImv = navigationHeaderImv;
        this.navigationHeaderTv = navigationHeaderTv;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static NavigationViewHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates unattached; the root joins parent only when attachToParent is true, which
     * requires a non-null parent.
     */
    public static NavigationViewHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.navigation_view_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NavigationViewHeaderBinding bind(View rootView) {
        // The root layout itself serves as the header container
        LinearLayout navigationHeaderContainer = (LinearLayout) rootView;
        // Unlike the other bindings, the LinearLayout cast above runs before any lookup. A root of
        // another type therefore fails with ClassCastException even when both children exist.
        int id = R.id.navigation_header_imv;
        ImageView navigationHeaderImv = ViewBindings.findChildViewById(rootView, R.id.navigation_header_imv);
        if (navigationHeaderImv != null) {
            TextView navigationHeaderTv = ViewBindings.findChildViewById(rootView, R.id.navigation_header_tv);
            if (navigationHeaderTv != null) {
                // The one root object fills both the rootView and navigationHeaderContainer
                // parameters.
                return new NavigationViewHeaderBinding(navigationHeaderContainer, navigationHeaderContainer, navigationHeaderImv, navigationHeaderTv);
            }
            // Reached only when the image was found but the text was not, so the message names
            // navigation_header_tv.
            id = R.id.navigation_header_tv;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
