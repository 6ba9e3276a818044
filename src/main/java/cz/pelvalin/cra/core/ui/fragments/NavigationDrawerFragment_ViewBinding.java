/*
 * Connects NavigationDrawerFragment to its layout: the constructor looks up the list, bottom
 * shadow and bottom layout by id and stores them in the fragment's fields, and unbind sets those
 * fields back to null. Utils.findRequiredView raises an error naming the field when an id is
 * missing. The target is cleared on unbind, so a second unbind throws IllegalStateException.
 */
package cz.pelvalin.cra.core.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;

public class NavigationDrawerFragment_ViewBinding implements Unbinder {
  private NavigationDrawerFragment target;

  @UiThread
  public NavigationDrawerFragment_ViewBinding(NavigationDrawerFragment target, View source) {
    this.target = target;

    target.mDrawerListView = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_list, "field 'mDrawerListView'", ListView.class);
    target.mBottomShadow = Utils.findRequiredView(source, R.id.navigation_drawer_bottom_shadow, "field 'mBottomShadow'");
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationDrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerListView = null;
    target.mBottomShadow = null;
    target.mBottomLayout = null;
  }
}
