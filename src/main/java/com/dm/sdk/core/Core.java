/*
 * Keeps process-wide SDK state in static fields: the application context, an immutable Config and
 * a lazily created analytics Tracker. Callers start with setup(), chain ConfigBuilder setters,
 * then call init(Application). That call rejects any unset value and only then builds the Config
 * and stores it through the private Core.init. Until then context() and config() return null, so
 * code that reads them must run after initialisation. Core.init also hands the context to Events
 * and passes the application to AppState and Preferences. Calling init again replaces the stored
 * context and config.
 */
package com.dm.sdk.core;

import android.app.Application;
import android.content.Context;

import com.dm.sdk.logic.eventbus.Events;
import com.dm.sdk.utils.AppState;
import com.dm.sdk.utils.GoogleAnalyticsUtils;
import com.dm.sdk.utils.Preferences;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the SDK's global singleton objects and their initialisation.
 */
public class Core {
    private static Context sApplicationContext;
    private static Config sConfig;

    private static Tracker sTracker;

    /**
     * Throws on any call, including a reflective one, so Core is used only through its static
     * members.
     */
    private Core() {
        throw new AssertionError("Error Core constructor call.");
    }

    public static ConfigBuilder setup() {
        return new ConfigBuilder();
    }

    /**
     * Assigns the context before Events.setAppContext because that call reads it back through
     * context(). Swapping the two lines would pass null.
     */
    private static void init(Application application, Config config) {
        sApplicationContext = application;
        sConfig = config;
        Events.setAppContext(context());

        // dinect SDK variables
        AppState.init(application);
        Preferences.init(application);
    }

    public static Context context() {
        return sApplicationContext;
    }

    public static Config config() {
        return sConfig;
    }

    /**
     * Synchronized so that concurrent first calls create only one Tracker; later calls return the
     * cached instance. The tracker is built on first use, not inside init.
     */
    public static synchronized Tracker tracker() {
        if (sTracker == null) {
            sTracker = GoogleAnalyticsUtils.createTrackerInstance();
        }
        return sTracker;
    }

    /**
     * Keeps every setting in a nullable field, with boxed Integer and Boolean for the primitive
     * ones, so a setting that was never set stays null and check can detect it.
     */
    public static final class ConfigBuilder {
        private String applicationName;
        private String applicationId;
        private String applicationVersionName;
        private Integer applicationVersionCode;
        private String flavor;
        private Boolean debug;
        private String[] webMasks;
        private String applicationToken;
        private String baseUrl;
        private String supportEmailAddress;
        private String googleAnalyticsId;
        private String pushSenderId;
        private String deviceModel;
        private String androidVersion;
        private Class mainActivity;
        private Integer icLauncher;

        /**
         * Private so instances come only from Core.setup().
         */
        private ConfigBuilder() {
        }

        public ConfigBuilder mainActivity(Class mainActivity) {
            this.mainActivity = mainActivity;
            return this;
        }

        public ConfigBuilder applicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public ConfigBuilder icLauncher(int icLauncher) {
            this.icLauncher = icLauncher;
            return this;
        }

        public ConfigBuilder applicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public ConfigBuilder applicationVersionName(String applicationVersionName) {
            this.applicationVersionName = applicationVersionName;
            return this;
        }

        public ConfigBuilder applicationVersionCode(int applicationVersionCode) {
            this.applicationVersionCode = applicationVersionCode;
            return this;
        }

        public ConfigBuilder flavor(String flavor) {
            this.flavor = flavor;
            return this;
        }

        public ConfigBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Stores the caller's array itself, so later edits to that array show through
         * Config.WEB_MASKS.
         */
        public ConfigBuilder webMasks(String[] webMasks) {
            this.webMasks = webMasks;
            return this;
        }

        public ConfigBuilder applicationToken(String applicationToken) {
            this.applicationToken = applicationToken;
            return this;
        }

        public ConfigBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public ConfigBuilder supportEmailAddress(String supportEmailAddress) {
            this.supportEmailAddress = supportEmailAddress;
            return this;
        }

        public ConfigBuilder googleAnalyticsId(String googleAnalyticsId) {
            this.googleAnalyticsId = googleAnalyticsId;
            return this;
        }

        public ConfigBuilder pushSenderId(String pushSenderId) {
            this.pushSenderId = pushSenderId;
            return this;
        }

        public ConfigBuilder deviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public ConfigBuilder androidVersion(String androidVersion) {
            this.androidVersion = androidVersion;
            return this;
        }

        /**
         * Checks the sixteen settings in this order and throws on the first one still null. For
         * example, a builder with only applicationName set fails with "Value for mainActivity was
         * not set". Nothing is stored unless every check passes.
         */
        public void init(Application application) {
            check(applicationName, "applicationName");
            check(mainActivity, "mainActivity");
            check(icLauncher, "icLauncher");
            check(applicationId, "applicationId");
            check(applicationVersionName, "applicationVersionName");
            check(applicationVersionCode, "applicationVersionCode");
            check(flavor, "flavor");
            check(debug, "debug");
            check(webMasks, "webMasks");
            check(applicationToken, "applicationToken");
            check(baseUrl, "baseUrl");
            check(supportEmailAddress, "supportEmailAddress");
            check(googleAnalyticsId, "googleAnalyticsId");
            check(pushSenderId, "pushSenderId");
            check(deviceModel, "deviceModel");
            check(androidVersion, "androidVersion");

            Core.init(application, new Config(this));
        }

        /**
         * Tests only for null, so an empty string or an empty array is accepted.
         */
        private void check(Object value, String name) {
            if (value == null) {
                throw new NullPointerException("Value for " + name + " was not set");
            }
        }
    }

    /**
     * Immutable snapshot of the builder's values, exposed as public final fields and read through
     * Core.config().
     */
    public static final class Config {
        /**
         * An instance field, not a static one, so it is read from the Config object like the other
         * fields.
         */
        public final String DINECT_SDK_VERSION = "1.1.1";
        public final String APPLICATION_NAME;
        public final Class MAIN_ACTIVITY;
        public final int IC_LAUNCHER;
        public final String APPLICATION_ID;
        public final String APPLICATION_VERSION_NAME;
        /**
         * Declared long while the builder holds an Integer, so the value is widened unchanged, e.g.
         * 42 stays 42.
         */
        public final long APPLICATION_VERSION_CODE;
        public final String FLAVOR;
        public final boolean DEBUG;
        public final String[] WEB_MASKS;
        public final String APPLICATION_TOKEN;
        public final String BASE_URL;
        public final String SUPPORT_EMAIL_ADDRESS;
        public final String GOOGLE_ANALYTICS_ID;

        public final String PUSH_SENDER_ID;
        public final String DEVICE_MODEL;
        public final String ANDROID_VERSION;

        /**
         * Private, so a Config is made only by ConfigBuilder.init after its null checks. Those
         * checks are what keep the unboxing of icLauncher, applicationVersionCode and debug below
         * from throwing.
         */
        private Config(ConfigBuilder configBuilder) {
            APPLICATION_NAME = configBuilder.applicationName;
            MAIN_ACTIVITY = configBuilder.mainActivity;
            IC_LAUNCHER = configBuilder.icLauncher;
            APPLICATION_ID = configBuilder.applicationId;
            APPLICATION_VERSION_NAME = configBuilder.applicationVersionName;
            APPLICATION_VERSION_CODE = configBuilder.applicationVersionCode;
            FLAVOR = configBuilder.flavor;
            DEBUG = configBuilder.debug;
            WEB_MASKS = configBuilder.webMasks;
            APPLICATION_TOKEN = configBuilder.applicationToken;
            BASE_URL = configBuilder.baseUrl;
            SUPPORT_EMAIL_ADDRESS = configBuilder.supportEmailAddress;
            GOOGLE_ANALYTICS_ID = configBuilder.googleAnalyticsId;

            PUSH_SENDER_ID = configBuilder.pushSenderId;

            DEVICE_MODEL = configBuilder.deviceModel;
            ANDROID_VERSION = configBuilder.androidVersion;
        }
    }

}
