/*
 * Opens the login screen from the held activity when its view is clicked, so activity must be set
 * first.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.view.View;

/**
 * Listener for Login from SettingsActivity.
 */
class StartLoginClickListener implements View.OnClickListener {
    ASettingsActivity activity;

    @Override
    public void onClick(View view) {
        LoginActivity.startLogin(activity);
    }
}
