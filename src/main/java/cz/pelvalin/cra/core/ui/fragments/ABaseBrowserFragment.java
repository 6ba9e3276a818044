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

    // List screens: a filter grid opened with "special_tag" hands over to a new grid on apply.
    protected boolean specialTag;
    // Whether the list screen offers its filter and search menu items.
    protected boolean menuEnabled = true;

    /**
     * List screens fix the state they need and pass it on here.
     */
    protected void setSearchingState(boolean searching, boolean animated) {
        menuEnabled = searching;
    }

    // Id of the receiver of this list's requests (the host activity's hashCode).
    protected int requestId = -1;

    protected void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * A reply came: loaded removes the host's placeholder, otherwise the no-data placeholder is
     * shown, with the filter action when filterError.
     */
    protected void setLoadingState(boolean loaded, boolean filterError, int target) {
        hidePlaceholderAt(loaded, filterError, target);
    }


    public void onBrowserReady() {

    }

    @Override
    protected void refreshContent() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast when the host is of the wrong type, so later code can cast without checking.
        if (!(getActivity() instanceof ABaseActivityCore))
            throw new IllegalStateException("Parent activity has to be ABaseActivityCore");

        activity = (ABaseActivityCore) getActivity();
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Depends on activity being set in onCreate(), which the lifecycle runs first; if the activity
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
