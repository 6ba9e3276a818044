/*
 * Login screen on top of ABaseLoginActivity's OAuth flow. This class supplies the redirect URI for
 * the current language's catalogue and a fixed scope list. onCreate sets up the toolbar and status
 * bar tint, builds an optional snackbar message from the intent, and remembers an optional drawer
 * index. When the base class calls onReady, that index is saved to preferences and the activity
 * finishes. initToolbarTitle switches the description and title between the logged-in and
 * logged-out states.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.Catalogue;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.utils.PrefUtils;

public class LoginActivity extends ABaseLoginActivity {

    /**
     * Returned as-is by getOAuthScopes, so every call hands out this same array.
     */
    private static final String[] OAUTH_SCOPES = {
            "openid",
            "email",
            "profile",
            "phone",
            "address",
            "offline_access"};

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.login_top_description)
    View mTopDescription;
    /**
     * Meaningful only when hasDrawerIndex is true. The separate flag tells a passed index of 0
     * apart from no index at all.
     */
    private int drawerIndex;
    private boolean hasDrawerIndex;

    @NonNull
    @Override
    protected void requestRedirectUri(OAuthRedirectUriCallback callback) {
        Catalogue catalogue = Catalogue.fromLanguage(PrefUtils.getSelectedLanguage());
        String redirectUri = PrefUtils.getSocialRedirectUris().get(catalogue.getValue());
        callback.onRedirectUri(redirectUri != null ? Uri.parse(redirectUri) : Uri.EMPTY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ViewUtils.getToolbarTitleView(mToolbar, logTag);
        }
        // Alpha 0xFF (255) makes the toolbar background fully opaque.
        mToolbar.getBackground().setAlpha(0xFF);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(ContextCompat.getColor(this, R.color.statusBarColor1));

        // Extras are optional, and each key is checked before it is read.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("snackbar_message")) {
                Snackbar.make(mToolbar, bundle.getString("snackbar_message"),
                        Snackbar.LENGTH_LONG).show();
            }

            if (bundle.containsKey("drawerIndex")) {
                hasDrawerIndex = true;
                drawerIndex = bundle.getInt("drawerIndex");
            }
        }
        // Runs after setSupportActionBar, so the title update can reach the action bar.
        initToolbarTitle();
    }

    @Override
    protected void initToolbarTitle() {
        super.initToolbarTitle();

        // The introductory description is shown only to users who are not logged in.
        if (isLoggedIn()) {
            mTopDescription.setVisibility(View.GONE);
        } else {
            mTopDescription.setVisibility(View.VISIBLE);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(isLoggedIn() ? R.string.settings_logout_button : R.string.navigation_title_login);
        }
    }

    /**
     * Saves the drawer index only if the intent supplied one, then closes the login screen.
     */
    @Override
    protected void onReady() {
        if (hasDrawerIndex) {
            PrefUtils.setMainDrawerIndex(drawerIndex);
        }
        finish();
    }

    @NonNull
    @Override
    protected String[] getOAuthScopes() {
        return OAUTH_SCOPES;
    }

}
