/*
 * Assigns the opt-out activity's toolbar and button fields and forwards button clicks to
 * onOptOutButtonClick. It implements Unbinder directly, so unbind clears only what this class set.
 * The clicked view is kept in its own field so the listener can still be detached after the
 * activity's fields are nulled.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;

public class NielsenOptOutActivity_ViewBinding implements Unbinder {

    private NielsenOptOutActivity target;
    /**
     * Kept apart from moreButton because unbind nulls the activity's field but still needs this
     * view to remove the listener.
     */
    private View optOutButtonView;

    @UiThread
    public NielsenOptOutActivity_ViewBinding(NielsenOptOutActivity source, View view) {
        target = source;

        source.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);

        // A single required lookup serves both the field and the click binding, which is why the
        // message names both.
        View moreButtonView = Utils.findRequiredView(view, R.id.button_more,
                "field 'moreButton' and method 'onOptOutButtonClick'");
        source.moreButton = Utils.castView(moreButtonView, R.id.button_more, "field 'moreButton'", Button.class);
        optOutButtonView = moreButtonView;
        // Clicks reach the activity only through doClick of ButterKnife's debouncing listener.
        optOutButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View viewId) {
                source.onOptOutButtonClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NielsenOptOutActivity source = target;
        // target is cleared on the first unbind, so a repeated call throws.
        if (source == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        source.toolbar = null;
        source.moreButton = null;

        // Removing the listener stops the view from calling onOptOutButtonClick on an activity
        // whose bindings are gone.
        optOutButtonView.setOnClickListener(null);
        optOutButtonView = null;
    }

}
