/*
 * Connects PlayNextFragment's @BindView fields to the views of its inflated layout, and later
 * releases them. The constructor looks up each id in the source view and assigns it, failing when
 * a view is missing or has the wrong type. ButterKnife.bind returns this object, which the
 * fragment keeps as its Unbinder and calls from onDestroy. unbind detaches the target and then
 * nulls every field.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;

public class PlayNextFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; null after unbind.
     */
    private PlayNextFragment target;

    @UiThread
    public PlayNextFragment_ViewBinding(PlayNextFragment target, View source) {
        this.target = target;

        // mRoot is only looked up, not type-checked, because the field is a plain View.
        target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
        target.mPlayNextGrid = Utils.findRequiredViewAsType(source, R.id.playNextGrid, "field 'mPlayNextGrid'", LinearLayout.class);
        target.mLine1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'mLine1'", LinearLayout.class);
        target.mLine2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'mLine2'", LinearLayout.class);
        target.mPreviewTitleText = Utils.findRequiredViewAsType(source, R.id.previewTitleText, "field 'mPreviewTitleText'", TextView.class);
        target.mProductTitleText = Utils.findRequiredViewAsType(source, R.id.productTitleText, "field 'mProductTitleText'", TextView.class);
        target.mPlayNextText = Utils.findRequiredViewAsType(source, R.id.playNextText, "field 'mPlayNextText'", TextView.class);
        target.mCancelAutoplay = Utils.findRequiredViewAsType(source, R.id.cancel_autoplay, "field 'mCancelAutoplay'", Button.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", RelativeLayout.class);
        target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'mCloseButton'", ImageView.class);
        target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.playButton, "field 'mPlayButton'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PlayNextFragment target = this.target;
        // Clearing target on the first call makes any later unbind fail here instead of nulling
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRoot = null;
        target.mPlayNextGrid = null;
        target.mLine1 = null;
        target.mLine2 = null;
        target.mPreviewTitleText = null;
        target.mProductTitleText = null;
        target.mPlayNextText = null;
        target.mCancelAutoplay = null;
        target.mProgress = null;
        target.mCloseButton = null;
        target.mPlayButton = null;
    }
}
