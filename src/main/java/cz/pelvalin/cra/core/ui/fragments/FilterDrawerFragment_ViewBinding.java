/*
 * Wires FilterDrawerFragment to its inflated layout. The constructor looks up six spinners and
 * their six wrapper layouts by id, each lookup failing if the view is absent or of the wrong type.
 * It also attaches debouncing click listeners that call onResetClick and onApplyClick. The two
 * clickable views are kept so unbind can detach their listeners.
 * FilterDrawerFragment.onDestroyView reaches unbind through the Unbinder that ButterKnife.bind
 * returns.
 */
package cz.pelvalin.cra.core.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.views.CustomSpinner;

public class FilterDrawerFragment_ViewBinding implements Unbinder {
  private FilterDrawerFragment target;

  /**
   * Held only so unbind can remove the click listener set on it.
   */
  private View resetAllView;

  private View applyView;

  @UiThread
  public FilterDrawerFragment_ViewBinding(final FilterDrawerFragment target, View source) {
    this.target = target;

    // Reused for both clickable lookups; each result is copied to its own field before the next
    // lookup overwrites it.
    View view;
    target.genresSpinner = Utils.findRequiredViewAsType(source, R.id.genres_spinner, "field 'genresSpinner'", CustomSpinner.class);
    target.themesSpinner = Utils.findRequiredViewAsType(source, R.id.themes_spinner, "field 'themesSpinner'", CustomSpinner.class);
    target.channelsSpinner = Utils.findRequiredViewAsType(source, R.id.channels_spinner, "field 'channelsSpinner'", CustomSpinner.class);
    target.yearSpinner = Utils.findRequiredViewAsType(source, R.id.year_spinner, "field 'yearSpinner'", CustomSpinner.class);
    target.availabilitySpinner = Utils.findRequiredViewAsType(source, R.id.avilability_spinner, "field 'availabilitySpinner'", CustomSpinner.class);
    target.sortSpinner = Utils.findRequiredViewAsType(source, R.id.sort_spinner, "field 'sortSpinner'", CustomSpinner.class);
    target.genresSpinnerWrapper = Utils.findRequiredViewAsType(source, R.id.genres_spinner_wrapper, "field 'genresSpinnerWrapper'", LinearLayout.class);
    target.themesSpinnerWrapper = Utils.findRequiredViewAsType(source, R.id.themes_spinner_wrapper, "field 'themesSpinnerWrapper'", LinearLayout.class);
    target.channelsSpinnerWrapper = Utils.findRequiredViewAsType(source, R.id.channels_spinner_wrapper, "field 'channelsSpinnerWrapper'", LinearLayout.class);
    target.yearSpinnerWrapper = Utils.findRequiredViewAsType(source, R.id.year_spinner_wrapper, "field 'yearSpinnerWrapper'", LinearLayout.class);
    target.availabilitySpinnerWrapper = Utils.findRequiredViewAsType(source, R.id.avilability_spinner_wrapper, "field 'availabilitySpinnerWrapper'", LinearLayout.class);
    target.sortSpinnerWrapper = Utils.findRequiredViewAsType(source, R.id.sort_spinner_wrapper, "field 'sortSpinnerWrapper'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.spinner_reset_all, "method 'onResetClick'");
    resetAllView = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first one
    // has finished, so quick repeated taps trigger a single reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onResetClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_apply_layout, "method 'onApplyClick'");
    applyView = view;
    // The apply view gets the same kind of listener, forwarding to onApplyClick on the captured
    // target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onApplyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterDrawerFragment target = this.target;
    // The target is nulled right after this check, so a second unbind throws instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.genresSpinner = null;
    target.themesSpinner = null;
    target.channelsSpinner = null;
    target.yearSpinner = null;
    target.availabilitySpinner = null;
    target.sortSpinner = null;
    target.genresSpinnerWrapper = null;
    target.themesSpinnerWrapper = null;
    target.channelsSpinnerWrapper = null;
    target.yearSpinnerWrapper = null;
    target.availabilitySpinnerWrapper = null;
    target.sortSpinnerWrapper = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // captured target.
    resetAllView.setOnClickListener(null);
    resetAllView = null;
    applyView.setOnClickListener(null);
    applyView = null;
  }
}
