/*
 * Calls DinectWebInterface methods as the page would and checks what comes back the other way.
 * That covers the initWidget handshake JSON, scripts loaded into the WebView, values kept in
 * Preferences, intents started, and the activity's back, pause, resume and finish behaviour. A
 * pending push from the launch intent and deep links from VIEW intents are followed to the page. A
 * last test moves a session token from DbHelper's SESSION table into preferences and checks that
 * this happens only while preferences hold no token.
 */
package com.dm.dmbook5;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dm.dmbook5.db.DbHelper;
import com.dm.dmbook5.ui.activities.DinectMainActivity;
import com.dm.sdk.core.DinectWebInterface;
import com.dm.sdk.utils.Preferences;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetBridgeTest {

    /**
     * The "%" in "50% off" is there to check how it is escaped in scripts.
     */
    private static final String PUSH = "{\"title\":\"Sale\",\"text\":\"50% off\",\"pageURL\":\"http://localhost:8080/sale\",\"type\":\"offer\"}";

    @Before
    public void setUp() {
        Harness.startFirebase();
    }

    @Test
    public void handshakeSendsTheAppDataAndShowsAPendingPush() throws Exception {
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), DinectMainActivity.class).putExtra("push", PUSH);
        // Launched with only the push extra, as a notification tap would deliver it.
        DinectMainActivity activity = Harness.launch(fromNotification).get();

        // With nothing stored and no location, latitude comes back as the string "null" and
        // pushToken as "". acceptLanguage is "en", from the default locale.
        String json = Harness.page(activity).initWidget();
        JSONObject data = new JSONObject(json);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.application_token), data.getString("appToken"));
        assertEquals("android", data.getJSONObject("os").getString("platform"));
        JSONObject hostApp = data.getJSONObject("hostApp");
        assertEquals(BuildConfig.APPLICATION_ID, hostApp.getString("id"));
        assertEquals("3.16.406", hostApp.getString("version"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), hostApp.getString("name"));
        assertEquals("1.1.1", data.getString("SdkVersion"));
        assertEquals("null", data.getJSONObject("geo").getString("latitude"));
        assertEquals("en", data.getString("acceptLanguage"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ga_id), data.getString("GAId"));
        assertEquals("", data.getString("pushToken"));
        // Not stored: left out, and an empty deeplink is sent as stored.
        assertFalse(data.has("UserToken"));
        assertEquals("", data.getString("deeplinkURL"));

        assertEquals(Arrays.asList("javascript:showPushNotification(" + new JSONObject(PUSH).toString().replace("%", "\\u0025") + ")",
                "javascript:webviewDispatchAction('APP_INITIALIZED')"), Harness.scripts(activity));
        // getPushNotification returns the original string, unescaped.
        assertEquals(PUSH, Harness.page(activity).getPushNotification());
    }

    @Test
    public void pushTextIsQuotedAsAScriptLiteral() throws Exception {
        DinectMainActivity activity = Harness.launch().get();
        Harness.initWidget(activity);

        // Text that is not a JSON object, including "{broken", is sent as a quoted script string
        // with "%" escaped; null is sent as the bare literal null.
        activity.showPushNotification("plain 'text' 100%");
        activity.showPushNotification("{broken");
        activity.showPushNotification(null);
        assertEquals(Arrays.asList("javascript:showPushNotification(\"plain 'text' 100\\u0025\")",
                "javascript:showPushNotification(\"{broken\")",
                "javascript:showPushNotification(null)"), Harness.scripts(activity));
    }

    @Test
    public void loginProfileAndLogoutKeepTheUserData() {
        DinectMainActivity activity = Harness.launch().get();
        DinectWebInterface page = Harness.page(activity);

        page.loginComplete("{\"name\":\"Ann\"}");
        // The user data is stored as an object with the key "mName". profileUpdated replaces it,
        // and logout leaves "{}" rather than removing the key.
        assertEquals("{\"mName\":\"Ann\"}", Preferences.prefs().getString("UserData", null));
        page.profileUpdated("{\"name\":\"Ann Lee\"}");
        assertEquals("{\"mName\":\"Ann Lee\"}", Preferences.prefs().getString("UserData", null));
        page.logoutComplete();
        assertEquals("{}", Preferences.prefs().getString("UserData", null));
    }

    @Test
    public void pageStorageAnswersThroughTheScripts() throws Exception {
        DinectMainActivity activity = Harness.launch().get();
        DinectWebInterface page = Harness.page(activity);
        Harness.initWidget(activity);

        // setItem stores the value in Preferences and answers with setItemResponse. getItem
        // answers with the stored value, or "null" for a missing key.
        page.setItem("card", "42");
        page.getItem("card");
        page.getItem("missing");
        // Responses the page starts itself are passed on unchanged and in call order.
        page.setItemResponse("a", "1");
        page.getItemResponse("b", "2");
        // A value with a quote and a percent sign arrives in the recorded call exactly as given.
        page.setItem("note", "it's 5% off");
        assertEquals("42", Preferences.prefs().getString("card", null));
        assertEquals(Arrays.asList(Arrays.asList("setItemResponse", "card", "42"),
                Arrays.asList("getItemResponse", "card", "42"),
                Arrays.asList("getItemResponse", "missing", "null"),
                Arrays.asList("setItemResponse", "a", "1"),
                Arrays.asList("getItemResponse", "b", "2"),
                Arrays.asList("setItemResponse", "note", "it's 5% off")), Harness.calls(activity));
    }

    @Test
    public void shareToastAndDestroy() {
        DinectMainActivity activity = Harness.launch().get();
        DinectWebInterface page = Harness.page(activity);

        page.share("Join me");
        // share starts a chooser that wraps a send intent carrying the text in EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT));

        page.showToast("Saved");
        // The toast is posted to the main looper, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        page.destroy();
        // destroy from the page finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyGoesToThePageOnceItIsLoaded() throws Exception {
        DinectMainActivity before = Harness.launch().get();
        // Before the handshake, back finishes the activity as usual.
        before.onBackPressed();
        assertTrue(before.isFinishing());

        DinectMainActivity activity = Harness.launch().get();
        Harness.initWidget(activity);
        // After the handshake, back is sent to the page as onBackPressed() and the activity stays
        // open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(Collections.singletonList("javascript:onBackPressed()"), Harness.scripts(activity));
    }

    @Test
    public void deepLinkReachesThePage() throws Exception {
        String link = "http://localhost/offer/7";
        ActivityController<DinectMainActivity> controller = Harness.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // A link the activity is launched with is sent in the handshake's deeplinkURL.
        assertEquals(link, Harness.initWidget(controller.get()).getString("deeplinkURL"));

        // A later link to the running activity goes as a DEEPLINK action, with its query kept
        // encoded as given.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link + "?from=a%20b")));
        assertEquals(Collections.singletonList(Arrays.asList("webviewDispatchAction", "DEEPLINK", link + "?from=a%20b")),
                Harness.calls(controller.get()));
    }

    @Test
    public void foregroundAndBackgroundAreDispatched() throws Exception {
        ActivityController<DinectMainActivity> controller = Harness.launch();
        Harness.initWidget(controller.get());

        // Pause and resume each produce exactly one action script.
        controller.pause();
        assertEquals(Collections.singletonList("javascript:webviewDispatchAction('APP_GO_BACKGROUND')"), Harness.scripts(controller.get()));
        controller.resume();
        assertEquals(Collections.singletonList("javascript:webviewDispatchAction('APP_GO_FOREGROUND')"), Harness.scripts(controller.get()));
    }

    @Test
    public void oldSessionTokenMovesToPreferencesOnce() throws Exception {
        DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // A row is put straight into SESSION before launch, with no token yet in preferences.
        database.execSQL("INSERT INTO SESSION (login, token) VALUES (?, ?)", new Object[]{"ann", "old-token"});

        DinectMainActivity activity = Harness.launch().get();
        assertEquals("old-token", Harness.initWidget(activity).getString("UserToken"));
        // The first launch sends the table's token as UserToken and removes it from the table, so
        // getSession then finds nothing.
        assertEquals(null, dbHelper.getSession(dbHelper.getWritableDatabase()));

        // With a token in preferences, the table is not read again.
        database = dbHelper.getWritableDatabase();
        database.execSQL("INSERT INTO SESSION (login, token) VALUES (?, ?)", new Object[]{"bob", "newer"});
        // With auth_token already in preferences, this launch leaves the new row in the table and
        // the stored token unchanged.
        Harness.launch();
        assertEquals("old-token", Preferences.prefs().getString("auth_token", null));
        assertEquals("newer", dbHelper.getSession(database));
    }
}
