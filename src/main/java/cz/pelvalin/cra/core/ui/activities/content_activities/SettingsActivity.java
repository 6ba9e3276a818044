/*
 * Adjusts the settings screen inherited from ASettingsActivity. onReady offers premium to users
 * whose stored level is known and is neither PREMIUM nor SVOD. onLoggedOut refreshes the toolbar
 * title and builds a long snackbar on the toolbar with the logged-out message.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.support.design.widget.Snackbar;
import android.view.View;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.user.UserLevel;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.utils.PrefUtils;

public class SettingsActivity extends ASettingsActivity {

    @Override
    public void onReady() {
        // A null level changes nothing, and PREMIUM or SVOD also leave the views as they were. Any
        // other level hides the active-premium view, shows the offer and tints its button green.
        if (PrefUtils.getUserLevel() != null && !PrefUtils.getUserLevel().equals(UserLevel.PREMIUM) && !PrefUtils.getUserLevel().equals(UserLevel.SVOD)) {
            mPremiumActive.setVisibility(View.GONE);
            mPremiumContainer.setVisibility(View.VISIBLE);
            ViewUtils.setButtonBackgroundTint(mGetPremiumButton, R.color.green);
        }
    }

    @Override
    protected void onLoggedOut() {
        initToolbarTitle();
        Snackbar.make(mToolbar, R.string.login_succ_logged_out, Snackbar.LENGTH_LONG).show();
    }

}
