/*
 * Main drawer screen that binds its views with ButterKnife and shows a dialog when the RootBeer
 * check reports true. EventBus events drive it: they show or remove the no-data and subscription
 * placeholders in loading_no_data_layout, store the toolbar title, and animate the toolbar against
 * the container. startMainActivity opens MainActivity as the only activity of a new task. Views
 * bound in onCreate are released in onDestroy.
 */
package cz.pelvalin.cra.core.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.scottyab.rootbeer.RootBeer;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.events.BaseEvent;
import cz.pelvalin.cra.core.events.EventIgnorrer;
import cz.pelvalin.cra.core.events.NoDataPlaceHolderScreenEvent;
import cz.pelvalin.cra.core.events.NoSubscriptionEvent;
import cz.pelvalin.cra.core.events.TitleEvent;
import cz.pelvalin.cra.core.events.ToolbarEvent;
import cz.pelvalin.cra.core.models.InfoMessage;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.utils.ApiUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.NoSubscriberEvent;

public class MainActivityCoreWithDrawer extends DrawerCoreActivity {

    /**
     * ButterKnife binding from onCreate. It stays null if onCreate stopped before binding, which
     * onDestroy checks.
     */
    private Unbinder drawerUnbinder = null;

    @BindView(R.id.container)
    View mContainer;

    @BindView(R.id.drop_big_shadow)
    View mDropBigShadow;

    @BindView(R.id.loading_no_data_layout)
    ViewGroup mLoadingNoDataLayout;

    /**
     * Last title received in a TitleEvent. It is applied to toolbarTitle only when the menu is
     * rebuilt while the drawer is closed.
     */
    private String title;

    public static void startMainActivity(Activity activity, InfoMessage infoMessages[], String snackbarMessage, Uri uri) {
        Intent i = new Intent(activity, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the current task, so the new MainActivity
        // starts alone with the snackbar text, info messages and uri.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("snackbar_message", snackbarMessage);
        i.putExtra("info_message", infoMessages);
        i.setData(uri);
        activity.startActivity(i);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Goes through initContent instead of calling super.onCreate directly, which is why
        // MissingSuperCall is suppressed. initContent also creates drawerCore.
        super.initContent(savedInstanceState, R.layout.base_layout_core_with_drawer, true);
        // Must follow initContent, because the generated binding requires container,
        // drop_big_shadow and loading_no_data_layout and throws if the layout lacks them.
        drawerUnbinder = ButterKnife.bind(this);

        // The dialog, with the root warning text and an OK button, is built and shown only when
        // RootBeer's isRootedWithoutBusyBoxCheck() returns true.
        boolean isRooted = new RootBeer(this).isRootedWithoutBusyBoxCheck();
        if (isRooted) {
            new MaterialDialog.Builder(this)
                    .content(getString(R.string.alert_root_warning))
                    .positiveText(getString(R.string.button_ok))
                    .build()
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the navigation drawer is open, search inflation and the title update are skipped.
        // A null drawerCore counts as closed.
        if (drawerCore == null ||
                !drawerCore.isNavigationDrawerOpen()) {
            if (mSearch != null) {
                getMenuInflater().inflate(R.menu.search, menu);
            }
            if (toolbarTitle != null) {
                toolbarTitle.setText(title);
            }
        }
        // Continues into DrawerCoreActivity.onCreateOptionsMenu, which may add the drawer's own
        // items.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The sign-in result arrives before onResume registers this activity, and the drawer
        // navigation that DrawerCoreActivity posts for it ends in onEvent(ContentFragmentEvent).
        if (requestCode == 1010 && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (drawerUnbinder != null) {
            drawerUnbinder.unbind();
        }
    }

    public void onEvent(final NoDataPlaceHolderScreenEvent event) {
        // Acts only when BaseEvent.matchesTarget accepts this activity's hashCode, so placeholder
        // events meant for other targets leave this layout untouched.
        if (BaseEvent.matchesTarget(event, this.hashCode())) {
            // showTitle takes precedence: it shows the placeholder with the first flag true.
            // showSubtitle alone removes it, and neither flag shows it with false. With both flags
            // true, it is still shown.
            if (event.showTitle) {
                ViewUtils.showNoDataPlaceholder(this, mLoadingNoDataLayout, true, true, event.showAction);
            } else if (event.showSubtitle) {
                ViewUtils.removeNoDataPlaceholder(mLoadingNoDataLayout);
            } else {
                ViewUtils.showNoDataPlaceholder(this, mLoadingNoDataLayout, false, true, event.showAction);
            }
        }
    }

    /**
     * Error placeholder manager
     */
    public void onEvent(NoSubscriptionEvent event) {
        if (BaseEvent.matchesTarget(event, this.hashCode())) {
            ViewUtils.showSubscriptionPlaceholder(this, event.state, mLoadingNoDataLayout);
        }
    }

    @Override
    public void onEvent(TitleEvent event) {
        // Stored after the superclass handling so the next onCreateOptionsMenu writes it into
        // toolbarTitle.
        super.onEvent(event);
        title = event.title;
    }

    @SuppressLint("NewApi")
    public void onEvent(ToolbarEvent.ContentBelowAppBar event) {
        if (ApiUtils.isLegacyApi()) {
            // Changes the event object itself, so on legacy API levels the animation always runs
            // with content below the app bar, and any later reader of this event sees true.
            event.contentBelowAppBar = true;
        }
        ViewUtils.animateToolbar(this, mToolbar, mContainer, mDropBigShadow, event.contentBelowAppBar);
    }

    public synchronized void onEvent(NoSubscriberEvent event) {
        // Receives EventBus's NoSubscriberEvent for posts nobody handled and passes it to
        // EventIgnorrer under TAG2.
        EventIgnorrer.logNoSubscriber(TAG2, event);
    }
}
