/*
 * Gives typed access to the activity_main_without_navigation_view layout, whose FrameLayout root
 * also serves as flContent. inflate builds the view and hands it to bind, which casts the root,
 * and getRoot returns it.
 */
package com.dm.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dm.sdk.R;

public final class ActivityMainWithoutNavigationViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flContent;

  private ActivityMainWithoutNavigationViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flContent) {
    this.rootView = rootView;
    this.flContent = flContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainWithoutNavigationViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainWithoutNavigationViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params, then adds the
    // view by hand. Passing true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_main_without_navigation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainWithoutNavigationViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // flContent and rootView are the same object; a root that is not a FrameLayout throws
    // ClassCastException.
    FrameLayout flContent = (FrameLayout) rootView;

    return new ActivityMainWithoutNavigationViewBinding((FrameLayout) rootView, flContent);
  }
}
