/*
 * View binding for the settings screen. inflate loads fragment_settings, and bind looks up the
 * auto-language checkbox and the current-language text under a LinearLayout root. It builds the
 * binding only when both exist and otherwise throws a NullPointerException naming the first
 * missing ID.
 */
package com.dm.dmbook5.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dm.dmbook5.R;

public final class FragmentSettingsBinding implements ViewBinding {
    public final CheckBox cbAutoLanguages;
    private final LinearLayout rootView;
    public final TextView tvCurrentLanguage;

    private FragmentSettingsBinding(LinearLayout rootView, CheckBox cbAutoLanguages, TextView tvCurrentLanguage) {
        this.rootView = rootView;
        this.cbAutoLanguages = cbAutoLanguages;
        this.tvCurrentLanguage = tvCurrentLanguage;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is always inflated unattached and added by hand only when attachToParent is true,
     * which then needs a non-null parent.
     */
    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentSettingsBinding bind(View rootView) {
        // id starts at the first view checked, so a missing checkbox is reported without the
        // second lookup running.
        int id = R.id.cb_auto_languages;
        CheckBox cbAutoLanguages = ViewBindings.findChildViewById(rootView, R.id.cb_auto_languages);
        if (cbAutoLanguages != null) {
            TextView tvCurrentLanguage = ViewBindings.findChildViewById(rootView, R.id.tv_current_language);
            if (tvCurrentLanguage != null) {
                return new FragmentSettingsBinding((LinearLayout) rootView, cbAutoLanguages, tvCurrentLanguage);
            }
            // Reached only when the checkbox was found but tv_current_language was not; id moves
            // on so the message names the text view.
            id = R.id.tv_current_language;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
