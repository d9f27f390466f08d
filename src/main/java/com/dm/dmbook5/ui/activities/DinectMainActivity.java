/*
 * Hosts the web view screen behind a side drawer holding an expandable menu. Each menu item either
 * runs a JavaScript function in the page or swaps the visible fragment. Before base setup, a token
 * stored in the database is moved into preferences. A deep link in the launching intent is saved
 * to preferences, and later links go to the page through call. While logged in, the login group is
 * removed from the shared group list, so every displayed group position is one lower than its
 * constant. getCorrectPosition maps positions back to the constants, and mLastFragmentTag tracks
 * the shown fragment so the next switch can hide it.
 */
package com.dm.dmbook5.ui.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.dm.dmbook5.R;
import com.dm.dmbook5.data.NavigationGroup;
import com.dm.dmbook5.db.DbHelper;
import com.dm.dmbook5.ui.adapters.NavigationAdapter;
import com.dm.dmbook5.ui.fragments.AboutFragment;
import com.dm.dmbook5.ui.view.AnimatedExpandableListView;
import com.dm.sdk.core.Core;
import com.dm.sdk.core.DinectWebInterface;
import com.dm.sdk.core.DinectWebViewInterface;
import com.dm.sdk.logic.inject.InjectSavedState;
import com.dm.sdk.ui.activities.MainActivity;
import com.dm.sdk.ui.fragments.BaseFragment;
import com.dm.sdk.ui.fragments.WebViewFragment;
import com.dm.sdk.utils.GeneralUtils;
import com.dm.sdk.utils.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragments built by createFragmentByTag are cast unchecked to T and then used as BaseFragment.
 */
public class DinectMainActivity<T extends BaseFragment> extends MainActivity implements DinectWebViewInterface, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    private static final String TAG = "Dinect";

    // Navigation menu
    private static final int NAVIGATION_LOGIN = 0;
    /**
     * Group constants are list positions with the login group present: logged out they equal the
     * clicked position, logged in getCorrectPosition adds one first.
     */
    private static final int NAVIGATION_HOME = 1;
    private static final int NAVIGATION_HELP = 2;
    private static final int NAVIGATION_OTHER = 3;

    /**
     * Child positions inside the Help group, matching the order of subItemsHelp in
     * setupNavigationView.
     */
    private static final int NAVIGATION_HELP_SUB_HOW_IT_WORKS = 0;
    private static final int NAVIGATION_HELP_SUB_FAQ = 1;
    private static final int NAVIGATION_HELP_SUB_ASK_A_QUESTION = 2;

    /**
     * Child positions inside the Other group, matching the order of subItemsOther.
     */
    private static final int NAVIGATION_OTHER_SUB_OFFER = 0;
    private static final int NAVIGATION_OTHER_SUB_ABOUT = 1;

    // Views
    @BindView(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;

    @BindView(R.id.animated_expandable_list_view)
    protected AnimatedExpandableListView mNavigationExpandableListView;

    // Navigation data
    private List<NavigationGroup> mNavigationGroups = new ArrayList<>();
    /**
     * Wraps mNavigationGroups itself, so refreshNavigationView changes that list and then calls
     * notifyDataSetChanged to redraw.
     */
    private NavigationAdapter mNavigationAdapter;

    // Fragments data
    @InjectSavedState
    private String mLastFragmentTag = "main_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, so preferences already hold any migrated token when the base
        // class setup runs.
        moveTokenFromDatabaseIfNeed();

        super.onCreate(savedInstanceState);

        setupToolbar();

        setupNavigationView();

        log("SIDE_MENU_ENABLED: true");

        final Intent intent = getIntent();
        final Uri data = intent.getData();
        if (data != null) {
            Log.i(TAG, "DEEPLINK URL: " + data.toString());
            Preferences.prefs().edit().putString("deeplink_url", data.toString()).apply();
        } else {
            // Without a link, an empty string overwrites any link stored by an earlier launch.
            Preferences.prefs().edit().putString("deeplink_url", "").apply();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final Uri data = intent.getData();
        if (data != null) {
            Log.i(TAG, "DEEPLINK URL: " + data.toString());
            // A running activity receives a later link here and passes it straight to the web side
            // instead of storing it.
            call("DEEPLINK", data.toString());
        } else {
            Log.i(TAG, "onNewIntent() without deeplink in intent");
        }
    }

    /**
     * Migration runs only while preferences lack auth_token. If the table is empty, the token is
     * null, and SharedPreferences treats putString(null) as a removal, so the lookup repeats on
     * the next launch. Otherwise cleanSession empties the table, and later launches skip the
     * block.
     */
    private void moveTokenFromDatabaseIfNeed() {
        String token = Preferences.prefs().getString("auth_token", null);
        if (token == null) {
            DbHelper dbHelper = new DbHelper(this);
            final SQLiteDatabase database = dbHelper.getWritableDatabase();
            token = dbHelper.getSession(database);

            Preferences.prefs().edit().putString("auth_token", token).apply();
            dbHelper.cleanSession(database);
            dbHelper.close();
        }
    }

    @Override
    protected WebViewFragment createWebViewFragment() {
        // The web fragment loads the configured base URL and sends page callbacks to this activity
        // through DinectWebInterface.
        return WebViewFragment.createInstance(this, new DinectWebInterface(this), Core.config().BASE_URL);
    }

    /**
     * Sets up toolbar as an actionbar
     * Sets the drawer icon as home indicator and hides the actionbar
     */
    private void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The toolbar starts hidden. Only changeOrCreateFragment with showToolbar true, used
            // for About, shows it again.
            actionBar.hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home indicator is the drawer icon, so tapping it opens the drawer from the start
            // edge.
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets up navigation view menu
     */
    private void setupNavigationView() {
        // Insertion order must match the NAVIGATION_* constants: login 0, home 1, help 2, other 3.
        mNavigationGroups.add(new NavigationGroup(R.string.navigation_view_item_login, R.drawable.navigation_view_ic_enter, new ArrayList<>()));
        mNavigationGroups.add(new NavigationGroup(R.string.navigation_view_item_home, R.drawable.navigation_view_ic_home, new ArrayList<>()));

        final List<Integer> subItemsHelp = new ArrayList<>(Arrays.asList(
                R.string.navigation_view_item_how,
                R.string.navigation_view_item_faq,
                R.string.navigation_view_item_ask));
        mNavigationGroups.add(new NavigationGroup(R.string.navigation_view_item_help, R.drawable.navigation_view_ic_help, subItemsHelp));

        final List<Integer> subItemsOther = new ArrayList<>(Arrays.asList(
                R.string.navigation_view_item_offer,
                R.string.navigation_view_item_about));
        mNavigationGroups.add(new NavigationGroup(R.string.navigation_view_item_other, R.drawable.navigation_view_ic_others, subItemsOther));

        mNavigationAdapter = new NavigationAdapter(mNavigationGroups);
        mNavigationExpandableListView.setOnGroupClickListener(this);
        mNavigationExpandableListView.setOnChildClickListener(this);
        mNavigationExpandableListView.addHeaderView(View.inflate(this, R.layout.navigation_view_header, null));
        mNavigationExpandableListView.setAdapter(mNavigationAdapter);
        // A logged-in flag restored from saved state drops the login row, as loginComplete does.
        refreshNavigationView();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int which, long id) {
        // For example, when logged in, Home is drawn at position 0, and 0 + 1 gives
        // NAVIGATION_HOME. Logged out, position 0 stays NAVIGATION_LOGIN.
        final int group = getCorrectPosition(which);

        switch (group) {
            case NAVIGATION_LOGIN:
                onLoginClick();
                // Both steps stop early and do nothing when the web view is not loaded yet.
                changeOrCreateFragment("main_fragment", false);
                break;
            case NAVIGATION_HOME:
                onHomeClick();
                changeOrCreateFragment("main_fragment", false);
                break;
            default:
        }

        // Expanding and collapsing use the raw displayed position, not the corrected one, because
        // the list only knows displayed positions.
        if (mNavigationExpandableListView.isGroupExpanded(which)) {
            mNavigationExpandableListView.collapseGroupWithAnimation(which);
        } else {
            mNavigationExpandableListView.expandGroupWithAnimation(which);
        }

        // Groups with sub items keep the drawer open
        if (group != NAVIGATION_HELP && group != NAVIGATION_OTHER) {
            closeNavigationView();
        }
        return true;
    }

    private int getCorrectPosition(int which) {
        return mIsLoggedIn ? which + 1 : which;
    }

    private void closeNavigationView() {
        // runOnUiThread runs the close at once when already on the UI thread, and otherwise posts
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int group, int which, long id) {

        // Only the group index is shifted for the removed login row. Child indices inside a group
        // never change.
        final int correct = getCorrectPosition(group);
        switch (correct) {
            case NAVIGATION_HELP:
                switch (which) {
                    case NAVIGATION_HELP_SUB_HOW_IT_WORKS:
                        onHowItWorksClick();
                        changeOrCreateFragment("main_fragment", false);
                        break;
                    case NAVIGATION_HELP_SUB_FAQ:
                        onFaqClick();
                        changeOrCreateFragment("main_fragment", false);
                        break;
                    case NAVIGATION_HELP_SUB_ASK_A_QUESTION:
                        onAskQuestionClick();
                        // Asking a question opens a mail client and leaves the drawer content and
                        // fragment unchanged.
                        break;
                    default:
                }
                break;

            case NAVIGATION_OTHER:
                switch (which) {
                    case NAVIGATION_OTHER_SUB_OFFER:
                        onOfferClick();
                        changeOrCreateFragment("main_fragment", false);
                        break;
                    case NAVIGATION_OTHER_SUB_ABOUT:
                        // About is the one item that shows the toolbar, titled About. Every other
                        // switch hides it again.
                        changeOrCreateFragment("about_fragment", true);
                        setToolbarTitle(R.string.navigation_view_item_about);
                        break;
                    default:
                }
                break;
            default:
        }

        closeNavigationView();
        return true;
    }

    private void setToolbarTitle(int titleResId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleResId);
        }
    }

    private void changeOrCreateFragment(String fragmentTag, boolean showToolbar) {
        // Before the web view loads, no fragment or toolbar change happens and mLastFragmentTag
        // keeps its old value.
        if (!isWebViewLoaded()) {
            return;
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (showToolbar) {
                // The divider follows the toolbar. INVISIBLE hides it but keeps its layout space.
                findViewById(R.id.divider).setVisibility(View.VISIBLE);
                actionBar.show();
            } else {
                findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                actionBar.hide();
            }
        }

        // A fragment already in the manager under this tag is reused, so switching back to the web
        // view keeps its page.
        BaseFragment toShow = (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (toShow == null) {
            toShow = createFragmentByTag(fragmentTag);
        }

        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(getSupportFragmentManager().findFragmentByTag(mLastFragmentTag));
        if (toShow.isAdded()) {
            fragmentTransaction.show(toShow);
        } else {
            fragmentTransaction.add(R.id.fl_content, toShow, fragmentTag);
        }
        fragmentTransaction.commit();

        // Recorded so the next call knows which fragment to hide.
        mLastFragmentTag = fragmentTag;
    }

    /**
     * ATTENTION: Create instances only using createInstance()
     */
    private T createFragmentByTag(String fragmentTag) {
        // Only the two tags used in this activity are accepted. Any other tag throws
        // AssertionError.
        switch (fragmentTag) {
            case "main_fragment":
                return (T) createWebViewFragment();
            case "about_fragment":
                return (T) AboutFragment.createInstance();
            default:
                throw new AssertionError("Try to create fragment with incorrect tag");
        }
    }

    /**
     * Rebuilds the menu from mIsLoggedIn on the UI thread. The isLoginShown checks stop the code
     * from removing Home by mistake or inserting a second login row.
     */
    private void refreshNavigationView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIsLoggedIn) {
                    if (isLoginShown()) {
                        mNavigationGroups.remove(0);
                    }
                } else {
                    if (!isLoginShown()) {
                        mNavigationGroups.add(0, new NavigationGroup(R.string.navigation_view_item_login, R.drawable.navigation_view_ic_enter, new ArrayList<>()));
                    }
                }

                mNavigationAdapter.notifyDataSetChanged();
            }
        });
    }

    private boolean isLoginShown() {
        // The list never drops below three groups, since four are added and at most the login
        // group is removed, so get(0) always exists.
        return mNavigationGroups.get(0).getTitle() == R.string.navigation_view_item_login;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void loginComplete(String profile) {
        super.loginComplete(profile);
        // The refresh runs after the base handling and reads mIsLoggedIn to decide whether the
        // login row stays.
        refreshNavigationView();
    }

    @Override
    public void logoutComplete() {
        super.logoutComplete();
        refreshNavigationView();
    }

    @Override
    public void openNavigationView() {
        log("Open navigation view");
        // Posted through runOnUiThread so that callers on a non-UI thread can open the drawer.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    @Override
    public void onLoginClick() {
        log("On login click");
        // Each click handler calls the matching JavaScript function in the page, and is silently
        // skipped while the web view is not loaded.
        if (isWebViewLoaded()) {
            loadUrlInWebFragment("javascript:onLoginClick()");
        }
    }

    @Override
    public void onProfileClick() {
        log("On profile click");
        if (isWebViewLoaded()) {
            loadUrlInWebFragment("javascript:onProfileClick()");
        }
    }

    @Override
    public void onHomeClick() {
        log("On home click");
        if (isWebViewLoaded()) {
            loadUrlInWebFragment("javascript:onHomeClick()");
        }
    }

    @Override
    public void onHowItWorksClick() {
        log("On how it works click");
        if (isWebViewLoaded()) {
            loadUrlInWebFragment("javascript:onHowItWorksClick()");
        }
    }

    @Override
    public void onOfferClick() {
        log("On offer click");
        if (isWebViewLoaded()) {
            loadUrlInWebFragment("javascript:onOfferClick()");
        }
    }

    @Override
    public void onFaqClick() {
        log("On faq click");
        if (isWebViewLoaded()) {
            loadUrlInWebFragment("javascript:onFaqClick()");
        }
    }

    @Override
    public void onAskQuestionClick() {
        log("On ask question click");
        // Needs no web view: it opens a mail client addressed to the support address from the
        // config.
        GeneralUtils.openMailClient(this, Core.config().SUPPORT_EMAIL_ADDRESS);
    }

    @Override
    public void share(String content) {
        log("WV.Share: " + content);
        GeneralUtils.openSharingDialog(this, content);
    }

    @Override
    public void changeSettings(String data) {
        super.changeSettings(data);

    }

    @Override
    protected int getLayoutId() {
        // This layout must provide the drawer, menu list, toolbar, divider and fl_content views
        // looked up in this class.
        return R.layout.activity_main_navigation_view;
    }

    /**
     * Sends a fixed offer id to the web side through call, then brings the main web fragment to
     * the front.
     */
    public void debug(){
        call("WEBVIEW_OPEN_OFFER_BY_ID",
                "{ id: " + 1223
                        + " }"
        );
        changeOrCreateFragment("main_fragment", false);
    }
}
