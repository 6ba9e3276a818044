package cz.pelvalin.cra.core.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.pelvalin.cra.core.ui.activities.ABaseActivityCore;
import cz.pelvalin.cra.core.ui.activities.content_activities.BrowserActivity;
import cz.pelvalin.cra.core.ui.views.SearchBox;

/**
 * Fragment hosted by an ABaseActivityCore that reuses the activity's toolbar, title, tint manager,
 * search box and shadow view rather than owning its own.
 */
public class ABaseBrowserFragment extends ABaseDrawerFragmentCore {

    protected ABaseActivityCore activity;

    protected Toolbar toolbar;
    protected TextView title;
    protected SystemBarTintManager tintManager;
    protected SearchBox searchBox;
    protected View shadowView;


    public void onBrowserReady() {

    }

    @Override
    protected void refreshContent() {

    }

    @Override
    public void b(@Nullable Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Fails fast when the host is of the wrong type, so later code can cast without checking.
        if (!(q() instanceof ABaseActivityCore))
            throw new IllegalStateException("Parent activity has to be ABaseActivityCore");

        activity = (ABaseActivityCore) q();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    public void updateBrowser() {
        if (activity instanceof BrowserActivity) {
            // Acts only when hosted by a BrowserActivity; under any other host this does nothing.
            BrowserActivity activity = (BrowserActivity) this.activity;
            activity.goBack();
        }
    }

    @Override
    public void d(@Nullable Bundle savedInstanceState) {
        super.d(savedInstanceState);

        // Depends on activity being set in b(), which the lifecycle runs first; if the activity
        // has no toolbar, setClickable below throws.
        toolbar = ((ABaseActivityCore)activity).mToolbar;
        title = activity.toolbarTitle;
        tintManager = activity.tintManager;

        searchBox = activity.mSearch;
        shadowView = activity.mShadowView;

        // Clears any click handling the toolbar may have kept from an earlier screen.
        toolbar.setClickable(false);
        toolbar.setOnClickListener(null);
    }
}
