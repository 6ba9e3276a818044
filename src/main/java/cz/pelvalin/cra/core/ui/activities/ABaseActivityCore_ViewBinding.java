/*
 * ButterKnife-style binder for ABaseActivityCore that looks up the app bar, toolbar, search box
 * and shadow view in a source view and writes them into the activity's fields. unbind clears them
 * again, and ABaseActivityCore calls it from onDestroy.
 */
package cz.pelvalin.cra.core.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.views.SearchBox;

public class ABaseActivityCore_ViewBinding implements Unbinder {
  private ABaseActivityCore target;

  @UiThread public ABaseActivityCore_ViewBinding(ABaseActivityCore target, View source) {
    this.target = target;

    // all views are bound as optional
    target.mAppBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    // Optional lookups leave a field null when the layout lacks that id, which is why the activity
    // null-checks each view before use.
    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSearch = Utils.findOptionalViewAsType(source, R.id.searchbox, "field 'mSearch'", SearchBox.class);
    // Plain lookup with no type check, because the field is a generic View.
    target.mShadowView = source.findViewById(R.id.shadow_view);
  }

  @CallSuper @Override public void unbind() {
    ABaseActivityCore target = this.target;
    // A second unbind throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBarLayout = null;
    target.mToolbar = null;
    target.mSearch = null;
    target.mShadowView = null;
  }
}
