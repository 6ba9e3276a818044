/*
 * Binds an EpgChannelHolder to its inflated row: the constructor looks up each required view by
 * id, stores it in the holder's fields and wires both play button parts to onPlayButtonClick
 * through debouncing listeners. unbind reverses this and works only once.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.views.NoScrollRecyclerView;

public class EpgFragment$EpgChannelHolder_ViewBinding implements Unbinder {
  private EpgFragment.EpgChannelHolder target;

  /**
   * These references are kept only so unbind can remove the listeners again.
   */
  private View playButtonTextView;

  private View playButtonLogoView;

  @UiThread
  public EpgFragment$EpgChannelHolder_ViewBinding(final EpgFragment.EpgChannelHolder target, View source) {
    this.target = target;

    View view;
    // A missing view or one of another type makes binding fail here, with the field name in the
    // message.
    target.channelHeader = Utils.findRequiredViewAsType(source, R.id.channelHeader, "field 'channelHeader'", RelativeLayout.class);
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.logoImageView, "field 'logoImageView'", ImageView.class);
    target.logoTextView = Utils.findRequiredViewAsType(source, R.id.logoTextView, "field 'logoTextView'", TextView.class);
    target.playButtonRelativeLayout = Utils.findRequiredViewAsType(source, R.id.playButton, "field 'playButtonRelativeLayout'", RelativeLayout.class);
    target.epgRecyclerView = Utils.findRequiredViewAsType(source, R.id.epgNoScrollRecyclerView, "field 'epgRecyclerView'", NoScrollRecyclerView.class);
    // Both play parts call the same handler; DebouncingOnClickListener drops repeated rapid
    // clicks.
    view = Utils.findRequiredView(source, R.id.playButtonText, "method 'onPlayButtonClick'");
    playButtonTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPlayButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.playButtonLogo, "method 'onPlayButtonClick'");
    playButtonLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPlayButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EpgFragment.EpgChannelHolder target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelHeader = null;
    target.logoImageView = null;
    target.logoTextView = null;
    target.playButtonRelativeLayout = null;
    target.epgRecyclerView = null;

    playButtonTextView.setOnClickListener(null);
    playButtonTextView = null;
    playButtonLogoView.setOnClickListener(null);
    playButtonLogoView = null;
  }
}
