/*
 * Walks a view tree depth first and gives each TextView a typeface of the same family, with the
 * style taken from its current typeface.
 */
package com.dm.sdk.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the app's font family on every TextView of a view tree, keeping each one's bold/italic
 * style.
 */
public final class Fonts {

    private static final String FAMILY = "sans-serif";

    private Fonts() {
        throw new AssertionError("Not allowed constructor call");
    }

    public static void apply(Activity activity) {
        // Starts at the content frame, so views outside it, such as a window-decor action bar, are
        // left unchanged.
        apply(activity.findViewById(android.R.id.content));
    }

    public static void apply(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface typeface = textView.getTypeface();
            // A TextView without a typeface gets the NORMAL style.
            textView.setTypeface(Typeface.create(FAMILY, typeface == null ? Typeface.NORMAL : typeface.getStyle()));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Views added after the walk keep their old typeface until apply runs again.
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i));
            }
        }
    }
}
