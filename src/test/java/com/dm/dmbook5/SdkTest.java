/*
 * Covers the SDK's event bus, screen-view analytics logging, locale mapping and Core
 * configuration. Events posted from a background thread must reach the main activity's page as
 * scripts, and only for matching keys. An event posted while the activity's state is saved is held
 * until resume, then delivered ahead of the foreground action. A config build missing one value
 * must fail and leave the existing config object in place.
 */
package com.dm.dmbook5;

import android.os.Bundle;
import android.os.Looper;

import com.dm.dmbook5.ui.activities.DinectMainActivity;
import com.dm.sdk.core.Core;
import com.dm.sdk.logic.eventbus.Events;
import com.dm.sdk.utils.LocaleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    @Before
    public void setUp() {
        Harness.startFirebase();
    }

    /**
     * Runs the post on a new thread and joins it, so the post has returned before the caller
     * checks the scripts, without idling the main looper.
     */
    private static void postFromBackground(final String key, final Object data) throws InterruptedException {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Events.create(key).data(data).post();
            }
        });
        thread.start();
        thread.join();
    }

    // Activities of earlier tests stay registered (nothing destroys them), so each check reads this
    // activity's own WebView.
    @Test
    public void eventsFromAnyThreadReachTheReceiversOnTheMainThread() throws Exception {
        DinectMainActivity activity = Harness.launch().get();
        Harness.initWidget(activity);
        postFromBackground("change_push_token", "token-2");
        assertEquals(Collections.singletonList("javascript:changeSettings({\"pushToken\":\"token-2\"})"), Harness.scripts(activity));
    }

    @Test
    public void eventsGoToMatchingKeysOnlyAndWaitWhileStateIsSaved() throws Exception {
        ActivityController<DinectMainActivity> controller = Harness.launch();
        Harness.initWidget(controller.get());

        postFromBackground("other_key", "token-3");
        assertEquals(Collections.emptyList(), Harness.scripts(controller.get()));

        // pause, saveInstanceState, then stop; an event posted after state is saved is held back.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // The result is discarded so the background action sent on pause is not counted in the
        // next check.
        Harness.scripts(controller.get());
        postFromBackground("change_push_token", "token-4");
        assertEquals(Collections.emptyList(), Harness.scripts(controller.get()));

        // On resume the held event arrives first, followed by the foreground action.
        controller.restart().start().resume();
        assertEquals(Arrays.asList("javascript:changeSettings({\"pushToken\":\"token-4\"})",
                "javascript:webviewDispatchAction('APP_GO_FOREGROUND')"), Harness.scripts(controller.get()));
    }

    @Test
    public void resumedFragmentsSendScreenViews() {
        // Clears earlier logs so only this launch's hits are counted.
        ShadowLog.clear();
        Harness.launch();
        // Exactly one "Analytics" log line must start with "tid=<ga_id> cd=WebViewFragment".
        String hit = "tid=" + RuntimeEnvironment.getApplication().getString(R.string.ga_id) + " cd=WebViewFragment";
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").stream().filter(log -> log.msg.startsWith(hit)).count());
    }

    @Test
    @Config(qualifiers = "kk")
    public void appStartsInTheMappedLanguage() throws Exception {
        // The system language "kk" is mapped to "ru" for the whole app.
        assertEquals("ru", Locale.getDefault().getLanguage());
        // The acceptLanguage sent to the page follows the mapped default locale.
        assertEquals("ru", Harness.initWidget(Harness.launch().get()).getString("acceptLanguage"));
    }

    @Test
    public void languagesMapToRussianUkrainianOrEnglish() {
        for (String language : Arrays.asList("ru", "kk", "be", "hy", "uk", "de", "en")) {
            // Locale.setDefault changes JVM-wide state, which LocaleUtils.getLocale reads.
            Locale.setDefault(new Locale(language));
            // "uk" stays "uk", "de" and "en" give "en", and the rest of the list (ru, kk, be, hy)
            // gives "ru".
            String expected = language.equals("uk") ? "uk" : language.equals("de") || language.equals("en") ? "en" : "ru";
            // The input language is the assertion message, so a failure names it.
            assertEquals(language, expected, LocaleUtils.getLocale());
        }
    }

    @Test
    public void configRefusesAnUnsetValueAndKeepsTheOldOne() {
        // Kept to show that a failed init leaves the existing config object in place.
        Core.Config before = Core.config();
        try {
            // Every builder value except icLauncher is set, so init throws NullPointerException
            // naming that field.
            Core.setup().applicationName("Other").mainActivity(DinectMainActivity.class).applicationId("id")
                    .applicationVersionName("1").flavor("app").webMasks(new String[0]).applicationToken("t")
                    .init(RuntimeEnvironment.getApplication());
            fail();
        } catch (NullPointerException e) {
            assertEquals("Value for icLauncher was not set", e.getMessage());
        }
        // assertSame checks identity, not equality: no new config was installed.
        assertSame(before, Core.config());
    }
}
