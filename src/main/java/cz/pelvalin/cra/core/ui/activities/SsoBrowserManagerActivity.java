/*
 * Opens a URL in a custom tab, passing a refreshed access token when one is stored. launch puts
 * the URL in an extra, and onCreate finishes on a missing or invalid URL. Without a stored token,
 * onResume opens the URL directly and finishes. With a token, onResume requests a refresh, and the
 * NetEvent.WebAccount answer opens the tab on the first run, finishes on a later one, or logs out
 * when its error name is set. firstRun survives recreation through saved state.
 */
package cz.pelvalin.cra.core.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.URLUtil;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.ui.activities.content_activities.LoginActivity;
import cz.pelvalin.cra.core.utils.NetworkUtils;
import cz.pelvalin.cra.core.utils.PrefUtils;

import de.greenrobot.event.EventBus;

public class SsoBrowserManagerActivity extends AppCompatActivity {
    /**
     * True until a WebAccount answer opens the tab. After returning from the tab, onResume
     * requests another refresh, and that answer finishes the activity.
     */
    private boolean firstRun = true;

    /*
    * Activity construction
    * */
    public static void launch(@NonNull Context context, @NonNull String url) {
        Intent intent = new Intent(context, SsoBrowserManagerActivity.class);
        intent.putExtra("url-is9fu3knjma", url);
        context.startActivity(intent);
    }

    /*
    * Controller interaction
    * */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_browser_manager);
        String url = getIntent().getStringExtra("url-is9fu3knjma");
        // finish does not stop the remaining lifecycle, so onStart and onResume check isFinishing
        // to skip the bus call and the tab.
        if (url == null || !URLUtil.isValidUrl(url)) {
            finish();
        }
    }

    public void onEventMainThread(NetEvent.WebAccount event) {
        EventBus.getDefault().removeStickyEvent(event);

        if (event.name == null && firstRun) {
            // A null userAccount passes a null token along with the URL.
            NetworkUtils.openCustomTabWithToken(this, getIntent().getStringExtra("url-is9fu3knjma"), event.userAccount != null ? event.userAccount.getAccessToken() : null);
            firstRun = false;
        } else if (event.name == null) {
            finish();
        } else {
            // logout case
            PrefUtils.clearUserPrefs();
            // A stored selection of 1 is reset to 0 as part of clearing the account.
            if (PrefUtils.getMainDrawerIndex(-1) == 1) {
                PrefUtils.setMainDrawerIndex(0);
            }

            // The flags clear the whole task, so LoginActivity starts alone. This activity is not
            // finished explicitly but goes with the task.
            Intent i = new Intent(this, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Defaults to false when the key is absent, so a restored bundle without it never
            // reopens the tab.
            firstRun = savedInstanceState.getBoolean("first-run-u48was", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFinishing()) {

            // A null or empty stored token skips the refresh and the bus entirely.
            if (PrefUtils.getAccessToken() == null || PrefUtils.getAccessToken().isEmpty()) {
                NetworkUtils.openCustomTab(this, getIntent().getStringExtra("url-is9fu3knjma"));
                finish();
            } else {
                // The answer arrives in onEventMainThread. For example, the first resume opens the
                // tab and sets firstRun false, and the resume after coming back receives a second
                // answer and finishes.
                Controller.requestWebTokenRefresh();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        // Written before super so the value is in the bundle that onRestoreInstanceState reads
        // back.
        outState.putBoolean("first-run-u48was", firstRun);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isFinishing()) {
            // The registerSticky call is skipped while finishing, and onStop guards its unregister
            // call with isRegistered to match.
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
