/*
 * Connects EpgFragment to its layout: the constructor looks up the scroll area, observable scroll
 * view, time line, the two table views, touch zone, scroll content and ruler by id. Clicks on the
 * right and left table views are wired to onRightCircleClick and onLeftCircleClick. unbind
 * reverses this, nulling every field and detaching both click listeners.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

import cz.pelvalin.cra.core.R;

public class EpgFragment_ViewBinding implements Unbinder {
  private EpgFragment target;

  /**
   * Kept only so unbind can detach the click listeners after the target's own fields are cleared.
   */
  private View rightCircleView;
  private View leftCircleView;

  @UiThread
  public EpgFragment_ViewBinding(final EpgFragment target, View source) {
    this.target = target;

    target.mEpgScrollArea = Utils.findRequiredViewAsType(source, R.id.epg_scroll_area, "field 'mEpgScrollArea'", LinearLayout.class);
    target.mEpgScrollView = Utils.findRequiredViewAsType(source, R.id.epg_scroll_view, "field 'mEpgScrollView'", ObservableScrollView.class);
    target.mTimeLine = Utils.findRequiredView(source, R.id.epg_time_line, "field 'mTimeLine'");
    // The description names both the field and the click method, so a missing view is reported
    // against both.
    View view = Utils.findRequiredView(source, R.id.epg_table_right, "field 'mEpgTableRight' and method 'onRightCircleClick'");
    // castView checks that the found view is a TextView before it is stored.
    target.mEpgTableRight = Utils.castView(view, R.id.epg_table_right, "field 'mEpgTableRight'", TextView.class);
    rightCircleView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap calls onRightCircleClick once; target is final so the listener
    // can reach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRightCircleClick();
      }
    });
    // The local view variable is reused for the left table view once the right one is saved in
    // rightCircleView.
    view = Utils.findRequiredView(source, R.id.epg_table_left, "field 'mEpgTableLeft' and method 'onLeftCircleClick'");
    target.mEpgTableLeft = Utils.castView(view, R.id.epg_table_left, "field 'mEpgTableLeft'", TextView.class);
    leftCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLeftCircleClick();
      }
    });
    target.mTouchZoneFrameLayout = Utils.findRequiredViewAsType(source, R.id.touch_zone_frame_layout, "field 'mTouchZoneFrameLayout'", FrameLayout.class);
    target.mScrollContent = Utils.findRequiredViewAsType(source, R.id.scrollContent_relativeLayout, "field 'mScrollContent'", RelativeLayout.class);
    target.mRulerView = Utils.findRequiredViewAsType(source, R.id.epgRuler_relativeLayout, "field 'mRulerView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EpgFragment target = this.target;
    // target is cleared just below, so a second unbind throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEpgScrollArea = null;
    target.mEpgScrollView = null;
    target.mTimeLine = null;
    target.mEpgTableRight = null;
    target.mEpgTableLeft = null;
    target.mTouchZoneFrameLayout = null;
    target.mScrollContent = null;
    target.mRulerView = null;

    // The listeners call into target, so removing them stops clicks on views that outlive the
    // binding from reaching a fragment whose fields are now null.
    rightCircleView.setOnClickListener(null);
    rightCircleView = null;
    leftCircleView.setOnClickListener(null);
    leftCircleView = null;
  }
}
