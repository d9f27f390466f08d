/*
 * Fills the activity's drawer and menu list fields with views found by id, searching the window's
 * decor view unless a source view is given. unbind clears both fields, and calling unbind a second
 * time throws IllegalStateException.
 */
package com.dm.dmbook5.ui.activities;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.dmbook5.R;
import com.dm.dmbook5.ui.view.AnimatedExpandableListView;

public class DinectMainActivity_ViewBinding implements Unbinder {
  private DinectMainActivity target;

  public DinectMainActivity_ViewBinding(DinectMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DinectMainActivity_ViewBinding(DinectMainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the view is missing or has
    // another type.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavigationExpandableListView = Utils.findRequiredViewAsType(source, R.id.animated_expandable_list_view, "field 'mNavigationExpandableListView'", AnimatedExpandableListView.class);
  }

  @Override
  public void unbind() {
    DinectMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mNavigationExpandableListView = null;
  }
}
