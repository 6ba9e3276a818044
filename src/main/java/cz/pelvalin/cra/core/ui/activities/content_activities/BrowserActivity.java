/*
 * Hosts one content container that switches between product detail, product info, episode list,
 * filtered carousel and search fragments. The static start methods build a BrowserItem. They then
 * either launch this activity with the item as an extra, or pass it to the running instance's
 * openItem. openItem pushes the current fragment onto the shared BrowserStack, builds the new
 * fragment and shows it, and goBack pops that stack, finishing the activity once nothing is left.
 * After every switch, onReady sets toolbar visibility, title shadow and back navigation for the
 * fragment type now shown. The static instance field is set in onCreate and cleared in onDestroy,
 * and it decides whether a start call launches a new activity or navigates inside the existing
 * one.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nineoldandroids.view.ViewHelper;

import cz.pelvalin.cra.App;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.events.BaseEvent;
import cz.pelvalin.cra.core.events.NoDataPlaceHolderScreenEvent;
import cz.pelvalin.cra.core.events.ToolbarEvent;
import cz.pelvalin.cra.core.helpers.BrowserStack;
import cz.pelvalin.cra.core.interfaces.IDialog;
import cz.pelvalin.cra.core.models.BrowserItem;
import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.models.prod.ProductData;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.ui.activities.ABaseActivityCore;
import cz.pelvalin.cra.core.ui.activities.ABrowserActivity;
import cz.pelvalin.cra.core.ui.dialogs.DialogFactory;
import cz.pelvalin.cra.core.ui.fragments.ABaseBrowserFragment;
import cz.pelvalin.cra.core.ui.fragments.ABaseProductDetailFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.EpisodesFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.FilteredFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.ProductDetailFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.ProductInfoDetailFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.SearchFragment;
import cz.pelvalin.cra.core.ui.listeners.OnPinVerificationListener;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.PrefUtils;

public class BrowserActivity extends ABrowserActivity {
    public static final String logTag = BrowserActivity.class.getSimpleName();

    /**
     * The live activity, or null. While it is set, every start method navigates inside it instead
     * of launching another copy.
     */
    public static BrowserActivity instance;
    /**
     * The fragment now in the container. It is still null on the first openItem call from
     * onCreate, so that null is what gets pushed onto the BrowserStack.
     */
    private ABaseBrowserFragment currentFragment;
    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy. The null check covers a
     * destroy that happens before binding.
     */
    private Unbinder unbinder = null;
    @BindView(R.id.drop_big_shadow)
    View mDropBigShadow;
    @BindView(R.id.loading_no_data_layout)
    FrameLayout mLoadingNoDataLayout;
    @BindView(R.id.container)
    FrameLayout mContainer;

    /**
     * Routes every start request. An existing instance receives openItem(item, true), so the item
     * counts as forward navigation and that instance's current fragment goes onto the back stack.
     */
    private static void startWithItem(Context context, BrowserItem item) {
        if (instance == null) {
            // The item travels as a Parcelable extra under "browserItem", the key onCreate reads
            // back. Changing one key without the other makes onCreate throw.
            context.startActivity(new Intent(context, BrowserActivity.class)
                    .putExtra("browserItem", item));
        } else {
            instance.openItem(item, true);
        }
    }

    /**
     * A carousel opens as TYPE_FILTER, which openItem turns into a fragment through
     * createFilteredFragment.
     */
    public static void startWithCarousel(Context context, CarouselContent carouselContent) {
        BrowserItem item = new BrowserItem();
        item.setType(BrowserItem.TYPE_FILTER);
        item.setCarouselContent(carouselContent);
        startWithItem(context, item);
    }

    /**
     * Product data opens as TYPE_DETAIL_INFO directly, without the parental checks that
     * startWithProductInfo applies.
     */
    public static void startWithProductData(Context context, ProductData productData) {
        BrowserItem item = new BrowserItem();
        item.setType(BrowserItem.TYPE_DETAIL_INFO);
        item.setProductData(productData);
        startWithItem(context, item);
    }

    /**
     * Parental gate before a product detail opens. If parental control is on, the age limit is
     * non-zero and DataUtils.meetsAgeRating is true, a PIN is asked for unless App says it is no
     * longer required. Otherwise, if parental control is on, the info is flagged by
     * isInappropriate2 and a warning is still required, a confirmation dialog decides. In every
     * other case the detail opens at once. Example: control on with limit 0 skips the PIN branch
     * entirely and falls through to the warning check.
     */
    public static void startWithProductInfo(final Context context, final ProductInfo info) {
        if (PrefUtils.isParentalControlEnabled()
                && PrefUtils.getParentalControlLimit() != 0
                && DataUtils.meetsAgeRating(info, PrefUtils.getParentalControlLimit())) {
            if (App.isPinRequired()) {
                // The PIN dialog is registered on the calling activity through setDialog, so it
                // only appears for an ABaseActivityCore context. From any other context, nothing
                // opens at all.
                if (context instanceof ABaseActivityCore) {
                    MaterialDialog materialDialog = DialogFactory.createPinDialog(context, new OnPinVerificationListener() {
                        @Override
                        public void onPinVerified() {
                            // Clearing App's PIN flag makes later calls to this method skip the
                            // dialog and go straight to startDetail.
                            App.setPinRequired(false);
                            BrowserActivity.startDetail(context, info);
                        }

                        // Rejection only clears the registered dialog, and no detail opens.
                        @Override
                        public void onPinRejected() {
                            ((ABaseActivityCore) context).setDialog(null);
                        }
                    });
                    ((ABaseActivityCore) context).setDialog(materialDialog);
                }
            } else {
                startDetail(context, info);
            }
        } else if (PrefUtils.isParentalControlEnabled()
                && DataUtils.isInappropriate2(info)
                && App.isWarningRequired()) {
            // Only the positive button opens the detail and clears App's warning flag. The other
            // callbacks leave the flag set, so the warning appears again on the next attempt.
            DialogFactory.showExplicitContentDialog(context, new IDialog() {
                @Override
                public void onPositiveClick() {
                    App.setWarningRequired(false);
                    BrowserActivity.startDetail(context, info);
                }

                @Override
                public void onNegativeClick() {
                    //do nothing
                }

                @Override
                public void onNeutralClick() {
                    //do nothing
                }

                @Override
                public void onDismiss() {
                    //do nothing
                }
            });
        } else {
            BrowserActivity.startDetail(context, info);
        }
    }

    /**
     * Search opens as TYPE_SEARCH carrying the query text.
     */
    public static void startWithSearch(Context context, String query) {
        BrowserItem item = new BrowserItem();
        item.setType(BrowserItem.TYPE_SEARCH);
        item.setQuery(query);
        startWithItem(context, item);
    }

    /**
     * Episodes open as TYPE_EPISODES, with the item id and title stored on the BrowserItem.
     */
    public static void startWithEpisodes(Context context,
                                         String title, String itemId) {
        BrowserItem item = new BrowserItem();
        item.setType(BrowserItem.TYPE_EPISODES);
        item.setId(itemId);
        item.setTitle(title);
        startWithItem(context, item);
    }

    /**
     * next chooses the direction: true enters from the right and exits to the left, false does the
     * reverse. The slide is used only between two detail fragments, any other animated change
     * fades, and animate false sets no animation. onReady runs after the transaction chain so the
     * toolbar matches currentFragment. Example: goBack from a detail to a filtered list gives next
     * false, animate true, betweenDetails false, which means a fade.
     */
    private void showFragment(boolean next, boolean animate, boolean betweenDetails) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            int in = next ? R.anim.enter_from_right : R.anim.enter_from_left;
            int out = next ? R.anim.exit_to_left : R.anim.exit_to_right;
            if (betweenDetails) {
                transaction.setCustomAnimations(in, out);
            } else {
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            }
        }
        transaction.replace(R.id.container, currentFragment)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
        onReady();
    }

    /**
     * Shows the toolbar for true and hides it for false, and always applies the detail toolbar
     * colour and an opaque status bar. It also removes the title shadow and passes 0 to the two
     * ViewHelper calls on the title. Both callers pass true.
     */
    private void animateShadow(boolean hasShadow) {

        if (hasShadow) {
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.GONE);
        }
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.detail_toolbar));
        setStatusBarBackground(R.color.detail_toolbar, 0xFF);
        // A zero-radius shadow layer removes the title shadow that showToolbarWithShadow adds.
        toolbarTitle.setShadowLayer(0.0f, 0.0f, 0.0f, 0xFF000000);
        ViewHelper.setTranslationY(toolbarTitle, 0);
        ViewHelper.setTranslationX(toolbarTitle, 0);
    }

    /**
     * The last step of the parental gate. It is private, so outside callers can open a ProductInfo
     * detail only through startWithProductInfo.
     */
    private static void startDetail(Context context, ProductInfo info) {
        BrowserItem item = new BrowserItem();
        item.setType(BrowserItem.TYPE_DETAIL);
        item.setProductInfo(info);
        startWithItem(context, item);
    }

    /**
     * Shows the toolbar and gives the title a black shadow with radius 4, offset 1 down. The
     * background colour is not touched, so it keeps whatever an earlier animateShadow or
     * hideToolbar set.
     */
    private void showToolbarWithShadow() {
        mToolbar.setVisibility(View.VISIBLE);
        toolbarTitle.setShadowLayer(4.0f, 0.0f, 1.0f, 0xFF000000);
    }

    /**
     * Used for search: the toolbar is hidden, but the status bar is still set to the opaque detail
     * colour.
     */
    private void hideToolbar() {
        mToolbar.setVisibility(View.GONE);
        setStatusBarBackground(R.color.detail_toolbar, 0xFF);
    }

    /**
     * The current fragment is pushed before it is replaced so goBack can return to it. hasHistory
     * is read after the push and only decides whether the change animates. detailToDetail holds
     * only when a product detail fragment gives way to another TYPE_DETAIL or TYPE_DETAIL_INFO
     * item. fromLeft is passed as showFragment's next flag, so true slides the new fragment in
     * from the right. Item types outside these five leave currentFragment unchanged.
     */
    public void openItem(BrowserItem item, boolean fromLeft) {
        BrowserStack.getInstance().push(currentFragment);
        boolean hasHistory = !BrowserStack.getInstance().isEmpty();
        boolean detailToDetail = false;
        if (currentFragment instanceof ABaseProductDetailFragment
                && (item.getType() == BrowserItem.TYPE_DETAIL || item.getType() == BrowserItem.TYPE_DETAIL_INFO)) {
            detailToDetail = true;
        }
        if (item.getType() == BrowserItem.TYPE_DETAIL) {
            currentFragment = BrowserStack.getInstance().createProductFragment(item);
        } else if (item.getType() == BrowserItem.TYPE_EPISODES) {
            currentFragment = BrowserStack.getInstance().createEpisodesFragment(item);
        } else if (item.getType() == BrowserItem.TYPE_FILTER) {
            currentFragment = BrowserStack.getInstance().createFilteredFragment(item);
        } else if (item.getType() == BrowserItem.TYPE_SEARCH) {
            currentFragment = BrowserStack.getInstance().createSearchFragment(item);
        } else if (item.getType() == BrowserItem.TYPE_DETAIL_INFO) {
            currentFragment = BrowserStack.getInstance().createProductInfoFragment(item);
        }
        showFragment(fromLeft, hasHistory, detailToDetail);
    }

    /**
     * In search, back is handed to the fragment's onBrowserReady, and the stack is not popped.
     * Every other fragment pops through goBack.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof SearchFragment) {
            currentFragment.onBrowserReady();
        } else {
            goBack();
        }
    }

    /**
     * The base class's initContent with the browser layout is called in place of super.onCreate.
     * The activity requires a "browserItem" extra and throws a RuntimeException when extras or the
     * item are missing, so it must be started through startWithItem.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.initContent(savedInstanceState, R.layout.activity_browser, true);
        unbinder = ButterKnife.bind(this);
        // instance is set before the first openItem, so start calls from now on reuse this
        // activity.
        instance = this;

        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            throw new RuntimeException(logTag + " has no arguments");
        }

        final BrowserItem browserItem = extras.getParcelable("browserItem");
        if (browserItem == null) {
            throw new RuntimeException("BrowserItem was not loaded!");
        }
        if (savedInstanceState != null) {
            currentFragment = (ABaseBrowserFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container);
            if (currentFragment != null) {
                onReady();
                return;
            }
        }
        // The first item uses the same forward navigation as later items.
        openItem(browserItem, true);
    }

    /**
     * Only FilteredFragment hides its menu. A fragment matching none of these types leaves its
     * menu visibility as it was.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (currentFragment instanceof ProductDetailFragment) {
            currentFragment.setMenuVisibility(true);
        } else if (currentFragment instanceof EpisodesFragment) {
            currentFragment.setMenuVisibility(true);
        } else if (currentFragment instanceof FilteredFragment) {
            currentFragment.setMenuVisibility(false);
        } else if (currentFragment instanceof SearchFragment) {
            currentFragment.setMenuVisibility(true);
        } else if (currentFragment instanceof ProductInfoDetailFragment) {
            currentFragment.setMenuVisibility(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clearing instance makes the next start call launch a fresh activity instead of calling
     * openItem on this destroyed one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Handles only events whose target matches this activity's hashCode. showTitle shows the
     * placeholder with the first flag true; otherwise showSubtitle removes it; otherwise the
     * placeholder is shown with the first flag false. showAction is passed through in both show
     * cases.
     */
    public void onEvent(NoDataPlaceHolderScreenEvent event) {
        if (BaseEvent.matchesTarget(event, hashCode())) {
            if (event.showTitle) {
                ViewUtils.showNoDataPlaceholder(this,
                        mLoadingNoDataLayout, true, true, event.showAction);
            } else if (event.showSubtitle) {
                ViewUtils.removeNoDataPlaceholder(mLoadingNoDataLayout);
            } else {
                ViewUtils.showNoDataPlaceholder(this,
                        mLoadingNoDataLayout, false, true, event.showAction);
            }
        }
    }

    /**
     * Tints the toolbar with the second toolbar text colour only while a FilteredFragment is
     * shown.
     */
    @SuppressLint("NewApi")
    public void onEvent(ToolbarEvent.ContentBelowAppBar event) {
        if (currentFragment instanceof FilteredFragment) {
            ViewUtils.tintToolbar(mToolbar,
                    ContextCompat.getColor(this, R.color.textColorToolbar2), this);
        }
    }

    /**
     * Applies the toolbar style for the shown fragment type. It then always removes the no-data
     * placeholder and hides the big drop shadow. If the toolbar ended up visible, the drawer
     * indicator is turned off and its navigation button is wired to goBack. Search hides the
     * toolbar, so no listener is set there.
     */
    public void onReady() {
        if (currentFragment instanceof ProductDetailFragment) {
            showToolbarWithShadow();
        } else if (currentFragment instanceof EpisodesFragment) {
            animateShadow(true);
        } else if (currentFragment instanceof FilteredFragment) {
            animateShadow(true);
        } else if (currentFragment instanceof SearchFragment) {
            hideToolbar();
        } else if (currentFragment instanceof ProductInfoDetailFragment) {
            showToolbarWithShadow();
        }

        ViewUtils.removeNoDataPlaceholder(mLoadingNoDataLayout);
        mDropBigShadow.setVisibility(View.GONE);
        if (mToolbar.getVisibility() == View.VISIBLE) {
            drawerCore.drawerToggle.setDrawerIndicatorEnabled(false);
            drawerCore.drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
    }

    /**
     * A null pop means the stack is empty, and the activity finishes. Otherwise the slide is used
     * only when both the outgoing and incoming fragments are product details. next is always false
     * and animate always true, so returning slides in from the left between details and fades in
     * all other cases.
     */
    public void goBack() {
        ABaseBrowserFragment prevFragment = BrowserStack.getInstance().pop();
        if (prevFragment == null) {
            finish();
        } else {
            boolean betweenDetails = currentFragment instanceof ABaseProductDetailFragment && prevFragment instanceof ABaseProductDetailFragment;
            currentFragment = prevFragment;
            showFragment(false, true, betweenDetails);
        }
    }

}
