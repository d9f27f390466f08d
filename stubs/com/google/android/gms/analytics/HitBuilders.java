// Stand-in for Google Analytics' HitBuilders (see GoogleAnalytics): a screen view hit's fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> params = new HashMap<>();
            params.put("t", "screenview");
            return params;
        }
    }
}
