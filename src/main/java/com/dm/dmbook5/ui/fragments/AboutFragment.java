package com.dm.dmbook5.ui.fragments;

import com.dm.dmbook5.R;
import com.dm.sdk.ui.fragments.BaseFragment;

/**
 * The "About" screen: the about text of the app's strings (fragment_about).
 */
public class AboutFragment extends BaseFragment {

    public static AboutFragment createInstance() {
        return new AboutFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }
}
