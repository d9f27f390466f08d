/*
 * Robolectric tests of the main activity's drawer after the page's handshake. They cover opening
 * and closing the drawer, the row titles and icon, which page function each row calls, the About
 * screen, and the login row leaving and returning with the login state. They also check that
 * groups expand and collapse without calling the page. Scripts are gathered during each settle, so
 * a list of URLs shows, in order, what the clicks made the page run.
 */
package com.dm.dmbook5;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dm.dmbook5.ui.activities.DinectMainActivity;
import com.dm.dmbook5.ui.fragments.AboutFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    private DinectMainActivity mActivity;
    private DrawerLayout mDrawer;
    private ExpandableListView mList;

    @Before
    public void setUp() throws Exception {
        Harness.startFirebase();
        mActivity = Harness.launch().get();
        mDrawer = mActivity.findViewById(R.id.drawer_layout);
        mList = mActivity.findViewById(R.id.animated_expandable_list_view);
        // The handshake runs first, so the scripts it loads are drained and do not show up in a
        // test's lists.
        Harness.initWidget(mActivity);
    }

    private String rowTitle(int group) {
        int position = mList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // getChildAt counts from the first visible row, so the flat position is shifted by it.
        View row = mList.getChildAt(position - mList.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void drawerOpensFromThePageAndTheToolbarAndBackClosesIt() {
        Harness.page(mActivity).openNavigationView();
        Harness.settle(mActivity);
        assertTrue(mDrawer.isDrawerOpen(GravityCompat.START));

        mActivity.onBackPressed();
        // Back closes the drawer without calling the page, so no script loads.
        assertTrue(Harness.settle(mActivity).isEmpty());
        assertFalse(mDrawer.isDrawerOpen(GravityCompat.START));

        // android.R.id.home is the toolbar's navigation button, which opens the drawer.
        MenuItem home = new RoboMenuItem(android.R.id.home);
        assertTrue(mActivity.onOptionsItemSelected(home));
        Harness.settle(mActivity);
        assertTrue(mDrawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void rowsShowTheirTitlesAndIcons() {
        assertEquals(Arrays.asList("Log in", "Home", "Help", "Other"),
                Arrays.asList(rowTitle(0), rowTitle(1), rowTitle(2), rowTitle(3)));
        int position = mList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        ImageView icon = mList.getChildAt(position - mList.getFirstVisiblePosition()).findViewById(R.id.imv_icon);
        // getCreatedFromResId shows which drawable resource the icon was set from.
        assertEquals(R.drawable.navigation_view_ic_home, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rowsCallThePage() {
        Harness.clickGroup(mList, 0);
        Harness.clickGroup(mList, 1);
        Harness.clickGroup(mList, 2);
        List<String> scripts = Harness.settle(mActivity);
        // Groups 0 and 1 call the page directly, while group 2 only expands and loads no script.
        assertTrue(mList.isGroupExpanded(2));
        Harness.clickChild(mList, 2, 0);
        Harness.clickChild(mList, 2, 1);
        Harness.clickGroup(mList, 3);
        scripts.addAll(Harness.settle(mActivity));
        Harness.clickChild(mList, 3, 0);
        scripts.addAll(Harness.scripts(mActivity));
        // Five clicks give five calls in click order: the login and home rows, the first two
        // children of Help, and the first child of group 3.
        assertEquals(Arrays.asList("javascript:onLoginClick()", "javascript:onHomeClick()",
                "javascript:onHowItWorksClick()", "javascript:onFaqClick()", "javascript:onOfferClick()"), scripts);

        // The third child of Help starts the mail client to the support address instead of calling
        // the page.
        Harness.clickChild(mList, 2, 2);
        Intent mail = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.support_email), mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void aboutShowsItsScreenWithTheToolbarTitled() {
        Harness.clickGroup(mList, 3);
        Harness.settle(mActivity);
        // The second child of group 3 shows the About fragment under the tag about_fragment.
        Harness.clickChild(mList, 3, 1);
        Harness.settle(mActivity);

        AboutFragment about = (AboutFragment) mActivity.getSupportFragmentManager().findFragmentByTag("about_fragment");
        assertTrue(about.isVisible());
        TextView text = about.getView().findViewById(R.id.tv_about);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.about_text), text.getText().toString());
        assertTrue(mActivity.getSupportActionBar().isShowing());
        assertEquals("About", mActivity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void loginRowLeavesOnLoginAndComesBackOnLogout() {
        // A completed login removes the login row, leaving three groups with Home first.
        Harness.page(mActivity).loginComplete("{\"name\":\"Ann\"}");
        Harness.settle(mActivity);
        assertEquals(3, mList.getExpandableListAdapter().getGroupCount());
        assertEquals("Home", rowTitle(0));

        Harness.page(mActivity).logoutComplete();
        Harness.settle(mActivity);
        // A logout brings the login row back to the top.
        assertEquals("Log in", rowTitle(0));
    }

    @Test
    public void rowPositionsShiftByOneWhenLoggedIn() {
        Harness.page(mActivity).loginComplete("{\"name\":\"Ann\"}");
        Harness.settle(mActivity);

        // While logged in, Home is group 0, Help group 1 and Other group 2, so the same calls come
        // from positions one lower.
        Harness.clickGroup(mList, 0);
        Harness.clickGroup(mList, 1);
        List<String> scripts = Harness.settle(mActivity);
        Harness.clickChild(mList, 1, 0);
        Harness.clickGroup(mList, 2);
        scripts.addAll(Harness.settle(mActivity));
        Harness.clickChild(mList, 2, 0);
        scripts.addAll(Harness.scripts(mActivity));
        assertEquals(Arrays.asList("javascript:onHomeClick()", "javascript:onHowItWorksClick()", "javascript:onOfferClick()"), scripts);
    }

    @Test
    public void groupsCollapseOnTheSecondClick() {
        Harness.clickGroup(mList, 2);
        List<String> scripts = Harness.settle(mActivity);
        assertTrue(mList.isGroupExpanded(2));
        Harness.clickGroup(mList, 2);
        scripts.addAll(Harness.settle(mActivity));
        assertFalse(mList.isGroupExpanded(2));
        // Neither expanding nor collapsing a group calls the page.
        assertEquals(Collections.emptyList(), scripts);
    }
}
