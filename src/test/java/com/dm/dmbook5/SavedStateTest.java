/*
 * Recreates activities through Robolectric's controller.recreate and checks what survives. For the
 * main activity, that is the WebView fragment with its loaded URL and the drawer contents after
 * login. For StartActivity, it is the text of the no-internet dialog. It also checks that
 * @InjectView fields on a minimal BaseActivity subclass are bound on setup and cleared on destroy.
 */
package com.dm.dmbook5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dm.dmbook5.ui.activities.DinectMainActivity;
import com.dm.sdk.logic.inject.InjectView;
import com.dm.sdk.ui.activities.BaseActivity;
import com.dm.sdk.ui.activities.StartActivity;
import com.dm.sdk.ui.fragments.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {

    @Before
    public void setUp() {
        Harness.startFirebase();
    }

    @Test
    public void mainActivityStateComesBackAfterRecreation() {
        ActivityController<DinectMainActivity> controller = Harness.launch();
        // The drawer is an ExpandableListView, clicked by group and child position through
        // Harness.
        ExpandableListView list = controller.get().findViewById(R.id.animated_expandable_list_view);
        Harness.page(controller.get()).initWidget();
        // Logging in before the clicks changes what the drawer holds, which is checked after
        // recreation.
        Harness.page(controller.get()).loginComplete("{\"name\":\"Ann\"}");
        // Opening group 2 and then its child 1 loads a page whose URL must survive recreation.
        Harness.clickGroup(list, 2);
        Harness.settle(controller.get());
        Harness.clickChild(list, 2, 1);
        Harness.settle(controller.get());

        String url = shadowOf(Harness.webView(controller.get())).getLastLoadedUrl();

        // recreate saves state and builds a new activity instance, so controller.get() now returns
        // a different object and every view is looked up again.
        controller.recreate();
        DinectMainActivity activity = controller.get();
        // The first fragment in the manager must be the restored WebViewFragment, reloading the
        // same URL.
        Fragment restoredWebView = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(restoredWebView instanceof WebViewFragment);
        assertEquals(url, shadowOf((WebView) restoredWebView.getView()).getLastLoadedUrl());

        // Logged in: the first row is Home, and leaving About hides it.
        list = activity.findViewById(R.id.animated_expandable_list_view);
        Harness.page(activity).initWidget();
        Harness.settle(activity);
        // Once logged in, the drawer has three groups.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        Harness.clickGroup(list, 0);
        assertEquals(Collections.singletonList("javascript:onHomeClick()"), Harness.settle(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("about_fragment").isHidden());
    }

    @Test
    public void dialogTextsComeBackAfterRecreation() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, StartActivity shows its no-internet dialog as a DialogFragment.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        // After recreation the dialog is the first fragment, and its message view must still carry
        // the same resource string.
        DialogFragment restored = (DialogFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        TextView message = restored.getDialog().findViewById(android.R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_internet_message), message.getText().toString());
    }

    /**
     * Its layout has fl_content but, as the assertion shows, no toolbar view, so the optional
     * binding stays null without an error.
     */
    public static class BoundActivity extends BaseActivity {
        @InjectView(R.id.fl_content)
        FrameLayout mContent;
        /**
         * optional = true lets a view missing from the layout leave the field null instead of
         * failing.
         */
        @InjectView(value = R.id.toolbar, optional = true)
        TextView mMissing;

        @Override
        protected int getLayoutId() {
            return R.layout.activity_main_without_navigation_view;
        }
    }

    @Test
    public void injectViewFieldsAreBoundAndCleared() {
        ActivityController<BoundActivity> controller = Robolectric.buildActivity(BoundActivity.class).setup();
        assertNotNull(controller.get().mContent);
        assertNull(controller.get().mMissing);
        // Destroying the activity sets the bound fields back to null.
        controller.destroy();
        assertNull(controller.get().mContent);
    }
}
