/*
 * Scans a target's class and its superclasses once for annotated fields, and the apply methods
 * then act on them at lifecycle points. State is restored on create and saved with the instance
 * state. Views are bound once a window or fragment view exists, and cleared to null on destroy.
 * Each Injector serves one target type, and init repeats the reflective scan on every call.
 */
package com.dm.sdk.logic.inject;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps {@link InjectSavedState} fields in the saved state and binds {@link InjectView} fields,
 * for one activity or fragment and the fields of its superclasses.
 */
public class Injector {

    private final List<Field> mSavedStateFields = new ArrayList<>();
    private final List<Field> mViewFields = new ArrayList<>();

    private Injector(Class<?> type) {
        for (; type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // A field carrying both annotations is kept only as saved state and is never
                // bound.
                if (field.isAnnotationPresent(InjectSavedState.class)) {
                    field.setAccessible(true);
                    mSavedStateFields.add(field);
                } else if (field.isAnnotationPresent(InjectView.class)) {
                    field.setAccessible(true);
                    mViewFields.add(field);
                }
            }
        }
    }

    public static Injector init(Object target) {
        return new Injector(target.getClass());
    }

    public void applyOnActivityCreate(Activity activity, Bundle savedInstanceState) {
        restoreState(activity, savedInstanceState);
    }

    public void applyOnActivityContentChange(Activity activity) {
        // The decor view covers the whole window, so views outside the content frame can be bound
        // too.
        bindViews(activity, activity.getWindow().getDecorView());
    }

    public void applyOnActivitySaveInstanceState(Activity activity, Bundle outState) {
        saveState(activity, outState);
    }

    public void applyOnActivityDestroy(Activity activity) {
        bindViews(activity, null);
    }

    public void applyOnFragmentCreate(Fragment fragment, Bundle savedInstanceState) {
        restoreState(fragment, savedInstanceState);
    }

    public void applyOnFragmentViewCreated(Fragment fragment) {
        bindViews(fragment, fragment.getView());
    }

    public void applyOnFragmentSaveInstanceState(Fragment fragment, Bundle outState) {
        saveState(fragment, outState);
    }

    public void applyOnFragmentDestroyView(Fragment fragment) {
        bindViews(fragment, null);
    }

    private static String key(Field field) {
        String value = field.getAnnotation(InjectSavedState.class).value();
        // An empty value yields the declaring class name plus the field name, e.g. field mPage of
        // com.x.A gives "com.x.A.mPage", so same-named fields of a class and its superclass keep
        // separate keys.
        return value.isEmpty() ? field.getDeclaringClass().getName() + "." + field.getName() : value;
    }

    private void saveState(Object target, Bundle outState) {
        try {
            for (Field field : mSavedStateFields) {
                // Each value must be Serializable or the cast throws ClassCastException; a null
                // field is stored as a null entry.
                outState.putSerializable(key(field), (Serializable) field.get(target));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void restoreState(Object target, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        try {
            for (Field field : mSavedStateFields) {
                // containsKey is used rather than a null check, so a saved null is restored as
                // null, while an absent key leaves the field's own value.
                if (savedInstanceState.containsKey(key(field))) {
                    field.set(target, savedInstanceState.get(key(field)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Binds each view field from root, or clears it when root is null.
     */
    private void bindViews(Object target, View root) {
        try {
            for (Field field : mViewFields) {
                InjectView injectView = field.getAnnotation(InjectView.class);
                View view = root == null ? null : root.findViewById(injectView.value());
                // With a null root every field is cleared without this check; otherwise only an
                // optional field may stay null.
                if (view == null && root != null && !injectView.optional()) {
                    throw new IllegalStateException("Required view for field '" + field.getName() + "' was not found");
                }
                field.set(target, view);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
