/*
 * View binding for the about screen. inflate loads fragment_about, and bind requires a tv_about
 * child under a LinearLayout root, throwing a NullPointerException that names the ID when the
 * child is absent.
 */
package com.dm.dmbook5.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dm.dmbook5.R;

public final class FragmentAboutBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvAbout;

    private FragmentAboutBinding(LinearLayout rootView, TextView tvAbout) {
        this.rootView = rootView;
        this.tvAbout = tvAbout;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentAboutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is always inflated unattached and added to parent only when attachToParent is true;
     * that case needs a non-null parent.
     */
    public static FragmentAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentAboutBinding bind(View rootView) {
        // Set before the lookup because tv_about is the only view that can be missing here.
        int id = R.id.tv_about;
        TextView tvAbout = ViewBindings.findChildViewById(rootView, R.id.tv_about);
        if (tvAbout != null) {
            // The LinearLayout cast runs only after the child is found, so a root of another type
            // throws ClassCastException, not the missing-view error.
            return new FragmentAboutBinding((LinearLayout) rootView, tvAbout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
