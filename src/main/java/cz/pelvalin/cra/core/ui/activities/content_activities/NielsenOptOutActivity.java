/*
 * Nielsen measurement opt-out screen with a home-as-up toolbar and a tinted button. onCreate
 * creates an AppSdk from NielsenConfiguration. Tapping the button opens the URL obtained from that
 * SDK in a custom tab. If the SDK constructor throws a JSONException, the field stays null and the
 * button does nothing. The home item finishes the activity.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nielsen.app.sdk.AppSdk;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.utils.DebugLog;
import cz.pelvalin.cra.core.utils.NetworkUtils;
import cz.pelvalin.cra.data.NielsenConfiguration;

import org.json.JSONException;

public class NielsenOptOutActivity extends AppCompatActivity {

    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.button_more)
    Button moreButton;

    /**
     * null when construction failed, and onOptOutButtonClick checks for that.
     */
    private AppSdk appSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nielsen_optout);

        unbinder = ButterKnife.bind(this);

        // Setup toolbar
        setSupportActionBar(toolbar);
        ViewUtils.getToolbarTitleView(toolbar, NielsenOptOutActivity.class.getSimpleName());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        setTitle(R.string.settings_nielsen);

        // Setup button
        ViewUtils.setButtonBackgroundTint(moreButton, R.color.colorAccent);

        //Create a nielsen instance
        try {
            appSdk = new AppSdk(getApplicationContext(), new NielsenConfiguration(), null);
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.logError("Unable to initialize NielsenManager");
            // The explicit null keeps a failed construction from leaving a partial instance that
            // the click handler would use.
            appSdk = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.button_more)
    public void onOptOutButtonClick() {
        // Both the SDK and the URL it returns may be null. In either case the tap is ignored.
        if (appSdk != null) {
            String url = appSdk.userOptOutURLString();
            if (url != null) {
                NetworkUtils.openCustomTab(this, url);
            }
        }
    }

    /**
     * Home finishes this screen; any other item goes to the base handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
