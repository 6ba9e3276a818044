/*
 * Binds the detail fragment's view fields from the inflated layout and routes play icon clicks to
 * onPlayClickListener. unbind reverses this, nulling the fields and detaching the click listener.
 */
package cz.pelvalin.cra.core.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;

public class ABaseProductDetailFragment_ViewBinding
        implements Unbinder
{
    private ABaseProductDetailFragment target;
    /**
     * Kept so unbind can remove the click listener after the fragment fields are nulled.
     */
    private View playView;

    @UiThread
    public ABaseProductDetailFragment_ViewBinding(ABaseProductDetailFragment target, View source)
    {
        this.target = target;

        // Each required lookup fails with its description string if the id is missing from the
        // layout or has the wrong type.
        target.mImage = Utils.findRequiredViewAsType(source, R.id.movie_main_image, "field 'mImage'", ImageView.class);
        target.mImageLayout = Utils.findRequiredView(source, R.id.movie_main_image_layout, "field 'mImageLayout'");

        View view = Utils.findRequiredView(source, R.id.movie_icon_play, "field 'mIconPlay' and method 'onPlayClickListener'");
        target.mIconPlay = view;
        playView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // starts playback once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onPlayClickListener();
            }
        });

        target.mDescription = Utils.findRequiredViewAsType(source, R.id.movie_description, "field 'mDescription'", TextView.class);
        target.mActionLayout = Utils.findRequiredViewAsType(source, R.id.detail_fast_actions_layout, "field 'mActionLayout'", FrameLayout.class);
        target.mDropActionShadow = Utils.findRequiredView(source, R.id.drop_shadow, "field 'mDropActionShadow'");
        target.mActionLayoutParent = Utils.findRequiredViewAsType(source, R.id.detail_fast_action_layout_parent, "field 'mActionLayoutParent'", LinearLayout.class);
        target.mContentView = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentView'", LinearLayout.class);
        target.mSeriesNewTitle = Utils.findRequiredViewAsType(source, R.id.series_new_title, "field 'mSeriesNewTitle'", TextView.class);
        target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout_2, "field 'mNoDataLayout'", RelativeLayout.class);
        target.mFakeHeaderLayout = Utils.findRequiredViewAsType(source, R.id.fakeHeaderLayout, "field 'mFakeHeaderLayout'", LinearLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
        target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ABaseProductDetailFragment fragment = target;
        // A second unbind throws instead of silently doing nothing.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so any later call fails the check above.
        target = null;
        fragment.mImage = null;
        fragment.mImageLayout = null;
        fragment.mIconPlay = null;
        fragment.mDescription = null;
        fragment.mActionLayout = null;
        fragment.mDropActionShadow = null;
        fragment.mActionLayoutParent = null;
        fragment.mContentView = null;
        fragment.mSeriesNewTitle = null;
        fragment.mNoDataLayout = null;
        fragment.mFakeHeaderLayout = null;
        fragment.mProgressBar = null;
        fragment.mPrice = null;
        // Detaches the play icon listener so the view no longer refers back to the fragment.
        playView.setOnClickListener(null);
        playView = null;
    }
}
