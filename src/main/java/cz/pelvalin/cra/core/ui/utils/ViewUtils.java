package cz.pelvalin.cra.core.ui.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.events.FilterDrawerEvent;
import cz.pelvalin.cra.core.events.NoSubscriptionEvent;
import cz.pelvalin.cra.core.events.RefreshContentEvent;
import cz.pelvalin.cra.core.events.ScrollViewShadowEvent;
import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.models.prod.ProductCategory;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.ui.activities.ABaseActivityCore;
import cz.pelvalin.cra.core.ui.activities.SsoBrowserManagerActivity;
import cz.pelvalin.cra.core.ui.fragments.parts.BannerCarouselFragment;
import cz.pelvalin.cra.core.ui.fragments.parts.CarouselFragment;
import cz.pelvalin.cra.core.utils.DateUtils;
import cz.pelvalin.cra.core.utils.DebugLog;
import cz.pelvalin.cra.core.utils.NetworkUtils;
import cz.pelvalin.cra.core.utils.SystemUtils;
import cz.pelvalin.cra.core.utils.UriUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    /**
     * Converts DP to pixels.
     *
     * @param context context
     * @param dp      dp
     * @return px
     */
    public static int dpToPixels(Context context, int dp) {
        // Uses the logical density scale; at density 2.0, 10 dp gives round(2.0 * 10) = 20 px.
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Sets up the Carousel's grid layout manager based on screen orientation.
     *
     * @param context   context
     * @param listView  listview to set layout manager on
     * @param gridSpans if true, the first item spans the whole row
     * @return number of spans according to current orientation
     */
    public static int setupGridLayout(Context context, final RecyclerView listView, final boolean gridSpans) {

        final int columnsCount;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            columnsCount = 2;
            GridLayoutManager layoutManager = new GridLayoutManager(context, columnsCount);
            if (gridSpans) {
                // The first item spans every column, a full-width header row; all later items take
                // one span each.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // In portrait the header takes both spans, so position 0 fills the row and
                        // the rest sit two per row.
                        return (position == 0) ? columnsCount : 1;
                    }
                });
            }
            listView.setLayoutManager(layoutManager);

        } else {
            // Landscape gets one more column than portrait; the caller receives this count through
            // the return value.
            columnsCount = 3;
            GridLayoutManager layoutManager = new GridLayoutManager(context, columnsCount);
            if (gridSpans) {
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Same header rule as portrait, with columnsCount being 3 here.
                        return (position == 0) ? columnsCount : 1;
                    }
                });
            }
            listView.setLayoutManager(layoutManager);

        }
        return columnsCount;
    }

    /**
     * Returns toolbar's title TextView via reflection. Once got a toolbar
     * title TextView, set light typeface, text size and ellipsize.
     *
     * @param toolbar Toolbar to get TextView from
     * @param logTag  log tag
     * @return TextView desired
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static TextView getToolbarTitleView(Toolbar toolbar, String logTag) {

        TextView titleTextView;

        try {

            // The assert is active only when assertions are enabled; otherwise a null toolbar
            // throws NullPointerException at the next line, which the catch below does not handle.
            assert toolbar != null;
            //noinspection ConstantConditions
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            // The field is private to the toolbar class, so access must be forced before reading
            // it.
            f.setAccessible(true);
            // The field may still be null if no title has been set yet, and the next call would
            // then throw NullPointerException.
            titleTextView = (TextView) f.get(toolbar);
            titleTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // A repeat limit of -1 makes the marquee scroll without end.
                titleTextView.setMarqueeRepeatLimit(-1);
            } else {
                titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            }

            // A marquee scrolls only while its view is selected, so selection is forced here.
            titleTextView.setSelected(true);
            titleTextView.setMaxLines(1);
            titleTextView.setSingleLine(true);
            titleTextView.setHorizontalFadingEdgeEnabled(true);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            // The title id is assigned only to a toolbar that has an id of its own.
            if (toolbar.getId() != View.NO_ID) {
                titleTextView.setId(R.id.toolbar_title);
            }

            return titleTextView;

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            DebugLog.logErrorWithTag(logTag, "Reflection to get Toolbar title is not accessible");
        }

        return null;
    }

    /**
     * Gets or creates new instance of Carousel, optionally with filterView if defined.
     *
     * @param fragmentManager calling FragmentManager
     * @param fragmentIdRes   fragment id resource
     * @param tagPrefix       TAG Prefix
     * @param carouselContent CarouselContent object to create or return based on ID
     * @param withFilterView if true, shows filter view
     */
    public static BannerCarouselFragment getOrCreateBannerCarousel(FragmentManager fragmentManager,
                                                                   @IdRes int fragmentIdRes,
                                                                   String tagPrefix,
                                                                   CarouselContent carouselContent,
                                                                   boolean withFilterView) {

        // The fragment is found by tag prefix plus instance, the same tag that
        // addBannerCarouselFragment assigns, so a second call reuses the existing fragment instead
        // of adding a duplicate.
        BannerCarouselFragment carouselFragment = (BannerCarouselFragment) fragmentManager.
                findFragmentByTag(tagPrefix + carouselContent.getInstance());

        if (carouselFragment == null) {
            carouselFragment = addBannerCarouselFragment(fragmentManager,
                    fragmentIdRes,
                    tagPrefix,
                    carouselContent,
                    withFilterView);
        } else {
            // A fragment that already exists only gets the new content; withFilterView applies
            // only when a fragment is created.
            carouselFragment.showContent(carouselContent);
        }
        return carouselFragment;
    }

    /**
     * Gets or creates new instance of Carousel, optionally with filterView if defined.
     *
     * @param fragmentManager calling FragmentManager
     * @param fragmentIdRes   fragment id resource
     * @param tagPrefix       TAG Prefix
     * @param carouselContent CarouselContent object to create or return based on ID
     * @param productCategory ProductCategory for rendering ListType specific views.
     * @param withFilterView if true, shows filter view
     */
    public static CarouselFragment getOrCreateCarousel(FragmentManager fragmentManager,
                                                       @IdRes int fragmentIdRes,
                                                       String tagPrefix,
                                                       CarouselContent carouselContent,
                                                       ProductCategory productCategory,
                                                       boolean withFilterView) {

        // The lookup tag matches the one addCarouselFragment uses, which keeps one fragment per
        // tag.
        CarouselFragment carouselFragment = (CarouselFragment) fragmentManager.
                findFragmentByTag(tagPrefix + carouselContent.getInstance());

        if (carouselFragment == null) {
            carouselFragment = addCarouselFragment(fragmentManager,
                    fragmentIdRes,
                    tagPrefix,
                    carouselContent,
                    productCategory,
                    withFilterView);
        } else {
            // Only the content is refreshed on reuse; productCategory and withFilterView take
            // effect only on creation.
            carouselFragment.setContent(carouselContent);
        }
        return carouselFragment;
    }

    /**
     * Colors toolbar overflow button ColorFilter defined externally.
     *
     * @param activity Activity to get views from
     * @param colorFilter Pre-defined color filter to apply
     */
    private static void applyOverflowColorFilter(final Activity activity, final PorterDuffColorFilter colorFilter) {

        final String labelOverflow = activity.getString(R.string.accessibility_overflow);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

        // The overflow button may not exist yet when this runs, so the search is repeated after
        // each layout pass until the button appears.
        final Object previous = decorView.getTag(R.id.toolbar_title);
        if (previous instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            removeGlobalLayoutListener(decorView, (ViewTreeObserver.OnGlobalLayoutListener) previous);
        }
        final ViewTreeObserver.OnGlobalLayoutListener listener =
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        final ArrayList<View> outViews = new ArrayList<>();
                        // The overflow button is found by its accessibility content description,
                        // so the string resource must match the text the button carries.
                        decorView.findViewsWithText(outViews, labelOverflow, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

                        if (!outViews.isEmpty()) {
                            ((AppCompatImageView) outViews.get(0)).setColorFilter(colorFilter);
                            // The listener removes itself once the button has been tinted; if no
                            // match is ever found, it stays attached and runs on every layout.
                            removeGlobalLayoutListener(decorView, this);
                        }
                    }
                };
        decorView.setTag(R.id.toolbar_title, listener);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Shows subscription status placeholder, with appropriate message and action.
     *
     * @param context        Context
     * @param subscription   value taken from {@link cz.pelvalin.cra.core.events.NoSubscriptionEvent}
     *                       describing current user's subscription state
     * @param viewGroup      Parent ViewGroup to inflate the placeholder view in
     */
    public static void showSubscriptionPlaceholder(final Context context,
                                                   int subscription,
                                                   ViewGroup viewGroup) {

        View noDataView = viewGroup.findViewById(R.id.no_data_layout);

        // A new placeholder clears every existing child first, whereas showNoDataPlaceholder adds
        // its placeholder beside the existing content.
        if (noDataView == null) {
            viewGroup.removeAllViews();
            noDataView = LayoutInflater.from(context).inflate(R.layout.no_data_error_layout, viewGroup, false);
            viewGroup.addView(noDataView);
        }

        final Button refreshButton = (Button) noDataView.findViewById(R.id.no_data_refresh_button);
        final ProgressBar refreshProgressBar = (ProgressBar) noDataView.findViewById(R.id.loading);
        final ImageView internetErrorImg = (ImageView) noDataView.findViewById(R.id.placeholderImageView);
        final TextView noDataTitle = (TextView) noDataView.findViewById(R.id.no_data_view);
        final TextView noDataDesc = (TextView) noDataView.findViewById(R.id.no_data_view_desc);

        refreshProgressBar.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
        internetErrorImg.setVisibility(View.VISIBLE);
        noDataTitle.setVisibility(View.VISIBLE);
        noDataDesc.setVisibility(View.GONE);

        refreshButton.setText(R.string.placeholder_subscription_action);
        internetErrorImg.setImageResource(R.drawable.placeholder_data);

        // Unrecognised states fall back to the generic subscription title.
        if (subscription == NoSubscriptionEvent.STATE_EXPIRED) {
            noDataTitle.setText(R.string.placeholder_subscription_description);
        } else if (subscription == NoSubscriptionEvent.STATE_TRIAL) {
            noDataTitle.setText(R.string.placeholder_subscription_favorites_description);
        } else {
            noDataTitle.setText(R.string.placeholder_subscription_title);
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SsoBrowserManagerActivity.launch(context, UriUtils.getUrl(UriUtils.PREMIUM_KEY));
            }
        });
    }

    /**
     * Applies system UI visibility according to screen mode.
     *
     * @param context context
     * @param view    toolbar View to apply the UI visibility on
     */
    public static void applySystemUiVisibility(Context context, View view) {

        if (context != null && view != null) {

            // Hide Navigation bar
            if (SystemUtils.hasNavigationBar(context.getResources())) {
                // The hide-navigation flag is added only when the device has a navigation bar;
                // both branches hide the status bar and use sticky immersive mode.
                view.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                view.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    /**
     * Shows "no data placeholder" view
     *
     * @param context     Context
     * @param viewgroup   parent ViewGroup placeholder is added to
     * @param progressVisible true if progressbar should be shown
     * @param imgVisible if true, show image, else hide it
     * @param filterError if true, show filter error specific message and action instead of generic one
     */
    @SuppressLint("InflateParams")
    public static void showNoDataPlaceholder(Context context,
                                             ViewGroup viewgroup,
                                             boolean progressVisible,
                                             boolean imgVisible,
                                             boolean filterError) {

        View noDataView = viewgroup.findViewById(R.id.no_data_layout);

        // An existing placeholder is reused and updated in place, so repeated calls never stack
        // duplicates.
        if (noDataView == null) {
            noDataView = LayoutInflater.from(context).inflate(R.layout.no_data_error_layout, viewgroup, false);
            viewgroup.addView(noDataView);
        }

        final ProgressBar refreshProgressBar = (ProgressBar) noDataView.findViewById(R.id.loading);
        final Button refreshButton = (Button) noDataView.findViewById(R.id.no_data_refresh_button);
        final ImageView internetErrorImg = (ImageView) noDataView.findViewById(R.id.placeholderImageView);
        final TextView noDataTitle = (TextView) noDataView.findViewById(R.id.no_data_view);
        final TextView noDataDesc = (TextView) noDataView.findViewById(R.id.no_data_view_desc);

        // While loading, only the progress bar shows; imgVisible is ignored in this branch.
        if (progressVisible) {
            refreshProgressBar.setVisibility(View.VISIBLE);
            noDataTitle.setVisibility(View.GONE);
            noDataDesc.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            internetErrorImg.setVisibility(View.GONE);
        } else {
            refreshProgressBar.setVisibility(View.GONE);
            noDataTitle.setVisibility(View.VISIBLE);
            noDataDesc.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);

            if (NetworkUtils.isOnline(context)) {
                // The filter error message applies only when online; offline always shows the
                // no-internet message.
                if (filterError) {
                    noDataTitle.setText(context.getString(R.string.placeholder_badfilter_description));
                    // This hides the description that was just made visible above, so filter
                    // errors show only a title.
                    noDataDesc.setVisibility(View.GONE);
                    refreshButton.setText(context.getString(R.string.placeholder_badfilter_action));
                    refreshButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The true flag is passed to FilterDrawerEvent, so the action goes to
                            // the filter drawer instead of a content refresh.
                            EventBus.getDefault().post(new FilterDrawerEvent(true));
                        }
                    });
                } else {
                    // The filter error branch sets no image, so the image keeps whatever resource
                    // it had before.
                    internetErrorImg.setImageResource(R.drawable.placeholder_data);
                    noDataTitle.setText(context.getString(R.string.placeholder_nodata_title));
                    noDataDesc.setText(context.getString(R.string.placeholder_nodata_description));
                    refreshButton.setText(R.string.placeholder_nodata_action);
                    refreshButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new RefreshContentEvent());
                        }
                    });
                }
            } else {
                internetErrorImg.setImageResource(R.drawable.placeholder_internet);
                noDataTitle.setText(context.getString(R.string.placeholder_nointernet_title));
                noDataDesc.setText(context.getString(R.string.placeholder_nointernet_description));
                refreshButton.setText(context.getString(R.string.placeholder_nodata_action));

                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new RefreshContentEvent());
                    }
                });
            }

            // Image visibility is applied last, so it overrides whatever the branches above
            // decided.
            if (imgVisible) {
                internetErrorImg.setVisibility(View.VISIBLE);
            } else {
                internetErrorImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates continue progress for video.
     *
     * @param context     context
     * @param productInfo productInfo
     * @param viewReal    progressView to set real progress on
     * @param viewWhole   progressView to set background to (whole)
     */
    public static void updateContinueProgress(Context context, ProductInfo productInfo, LinearLayout viewReal,
                                              RelativeLayout viewWhole) {

        // Both durations must be present and non-empty; otherwise the whole progress view is
        // hidden.
        if ((productInfo.getTotalDuration() != null) && (!productInfo.getTotalDuration().isEmpty())
                && (productInfo.getUserData() != null)
                && (productInfo.getUserData().getContinuePosition() != null)
                && !productInfo.getUserData().getContinuePosition().isEmpty()) {

            double totalVideo = DateUtils.Iso8601.parseDurationSeconds(productInfo.getTotalDuration());
            double totalProgress = DateUtils.Iso8601.parseDurationSeconds(productInfo.getUserData().getContinuePosition());
            // A zero total duration makes this division yield Infinity or NaN, which the int cast
            // below turns into a huge width or 0.
            double progressPercentage = totalProgress / totalVideo * 100;

            // The percentage is scaled onto the card width in pixels; a card 160 px wide at 25 %
            // gives 40 px.
            double progressDpWidth = context.getResources().getDimension(R.dimen.carousel_card_width) / 100.0 * progressPercentage;
            RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) viewReal.getLayoutParams();
            // The width is not capped, so a continue position past the total makes the bar wider
            // than the card.
            lay.width = (int) progressDpWidth;
            viewReal.setLayoutParams(lay);

            // Visible.
            viewWhole.setVisibility(View.VISIBLE);

        } else {
            viewWhole.setVisibility(View.GONE);
        }
    }

    /**
     * Removes all fragments starting with passed TAG prefix
     *
     * @param fragmentManager calling FragmentManager
     * @param tag             TAG prefix
     */
    public static void removeFragmentsByTagPrefix(FragmentManager fragmentManager, String tag) {
        // The list may contain null slots, which the loop skips.
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : fragmentList) {
                // A fragment without a tag is never removed.
                if (f != null && f.getTag() != null && f
                        .getTag().startsWith(tag)) {
                    ft.remove(f);
                }
            }
            // All matching fragments are removed in one transaction, committed once after the
            // loop.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Method goes through: toolbar -> navbar -> title; and gives them proper ID.
     *
     * @param toolbar toolbar
     */
    public static void assignToolbarViewIds(Toolbar toolbar) {

        final int childCount;
        boolean hasHome = false;
        boolean hasTitle = false;

        // childCount is assigned inside the condition, and only when the toolbar is non-null.
        if (toolbar == null || ((childCount = toolbar.getChildCount()) <= 0)) {
            return;
        }

        for (int i = 0; i < childCount; ++i) {
            final View childView = toolbar.getChildAt(i);

            // Only views with no id are renamed, and only the first match of each kind, so
            // existing ids are kept.
            if (childView != null && childView instanceof ImageButton && childView.getId() == View.NO_ID && !hasHome) {
                childView.setId(R.id.toolbar_home);
                hasHome = true;
            }

            // A button that extends TextView could match both checks in one pass and receive the
            // title id instead of the home id.
            if (childView != null && childView instanceof TextView && childView.getId() == View.NO_ID && !hasTitle) {
                childView.setId(R.id.toolbar_title);
                hasTitle = true;
            }

            // Both ids have been assigned, so the remaining children need no check.
            if (hasHome && hasTitle) {
                // We have all we need.
                break;
            }
        }
    }

    /**
     * Colors toolbar buttons and title
     *
     * @param v            toolbar
     * @param colorFilter  color filter
     * @param activity Activity to get views from
     */
    public static void tintToolbar(Toolbar v, int colorFilter, Activity activity) {

        // Create a PorterDuffColorFilter
        final PorterDuffColorFilter filter = new PorterDuffColorFilter(colorFilter, PorterDuff.Mode.MULTIPLY);

        // Apply colorFilter to toolbar buttons
        for (int i = 0; i < v.getChildCount(); i++) {
            final View c = v.getChildAt(i);
            // Children that are image buttons are tinted through their drawable; other children
            // are left untouched.
            if (c instanceof ImageButton) {
                ((ImageButton) c).getDrawable().setColorFilter(filter);
            }
        }
        // Color title and subtitle too
        v.setTitleTextColor(colorFilter);
        // The title colours and the overflow listener are set once per call.
        v.setSubtitleTextColor(colorFilter);
        applyOverflowColorFilter(activity, filter);

        // Apply colorFilter to all toolbar's menu items with recommended colors
        for (int j = 0; j < v.getMenu().size(); j++) {
            // Menu items without an icon are skipped.
            if (v.getMenu().getItem(j).getIcon() != null) {
                v.getMenu().getItem(j).getIcon().setColorFilter(filter);
            }
        }
    }

    /**
     * Sets view gone or visible
     *
     * @param view         view
     * @param setVisible   true = visible, false = gone
     */
    public static void setVisibleOrGone(View view, boolean setVisible) {
        view.setVisibility(setVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes no data placeholder
     *
     * @param viewGroup           parent ViewGroup
     */
    public static void removeNoDataPlaceholder(ViewGroup viewGroup) {
        View view = viewGroup.findViewById(R.id.no_data_layout);
        if (view != null) {
            viewGroup.removeView(view);
        }
    }

    /**
     * Sets background tint for button. When SDK == LOLLIPOP uses special method for Lollipop.
     *
     * @param button             button
     * @param color          color
     */
    public static void setButtonBackgroundTint(Button button, @ColorRes int color) {

        // A single state set that is empty matches every state, so the button keeps one colour in
        // all states.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{}
                },
                new int[]{
                        ContextCompat.getColor(button.getContext(), color)
                }
        );

        // On Lollipop, an AppCompatButton is tinted through the support tint list, and every other
        // case goes through ViewCompat.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && button instanceof AppCompatButton) {
            ((AppCompatButton) button).setSupportBackgroundTintList(colorStateList);
        } else {
            ViewCompat.setBackgroundTintList(button, colorStateList);
        }
    }

    /**
     * Changes layout parameters when scrolling big image header and shows or hides floating back button
     *
     * @param activity         activity
     * @param toolbar          toolbar
     * @param sectionHeader    detail's section header layout
     * @param buttonBack       detail's section header layout's back button
     * @param showToolbarColor if true, shows full toolbar color, else changes color and makes toolbar transparent
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void animateToolbar(ABaseActivityCore activity, Toolbar toolbar, View sectionHeader, View buttonBack, boolean showToolbarColor) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sectionHeader.getLayoutParams();
        assert toolbar != null;
        //noinspection ConstantConditions

        if (showToolbarColor) {
            // The header moves below the app bar while the solid toolbar shows, and the floating
            // back button is hidden.
            lp.addRule(RelativeLayout.BELOW, R.id.appbar);
            // The background is mutated before its alpha is animated, so any other user of the
            // same drawable keeps its own alpha.
            toolbar.getBackground().mutate();
            AnimUtils.animateDrawableAlpha(toolbar.getBackground(), 1f, 500);
            ViewUtils.tintToolbar(toolbar, ContextCompat.getColor(activity, R.color.textColorToolbar1), activity);
            EventBus.getDefault().post(new ScrollViewShadowEvent(true));
            buttonBack.setVisibility(View.GONE);

            // Change status bar color.
            activity.getStatusBarTintManager().setStatusBarTintColor(ContextCompat.getColor(activity, R.color.statusBarColor1));

        } else {
            // Without the rule, the header lies under the transparent toolbar, and the floating
            // back button takes over.
            lp.removeRule(RelativeLayout.BELOW);
            toolbar.getBackground().mutate();
            AnimUtils.animateDrawableAlpha(toolbar.getBackground(), 0f, 500);
            ViewUtils.tintToolbar(toolbar, ContextCompat.getColor(activity, R.color.textColorToolbar2), activity);
            EventBus.getDefault().post(new ScrollViewShadowEvent(false));
            buttonBack.setVisibility(View.VISIBLE);

            // Change status bar color.
            activity.getStatusBarTintManager().setStatusBarTintColor(ContextCompat.getColor(activity, R.color.statusBarColor2));
        }

        // The layout params are set again so the rule change takes effect.
        sectionHeader.setLayoutParams(lp);
    }

    /**
     * Adds new Carousel into layout and sets CarouselContent
     *
     * @param fragmentManager calling FragmentManager
     * @param fragmentIdRes   fragment id resource
     * @param tagPrefix       TAG Prefix
     * @param carouselContent CarouselContent to add
     * @param withFilterView if true, shows filter view
     */
    private static BannerCarouselFragment addBannerCarouselFragment(FragmentManager fragmentManager,
                                                                    @IdRes int fragmentIdRes,
                                                                    String tagPrefix,
                                                                    CarouselContent carouselContent,
                                                                    boolean withFilterView) {

        BannerCarouselFragment fragment = BannerCarouselFragment.newInstance(carouselContent, withFilterView);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The tag must equal the one getOrCreateBannerCarousel looks up, or later lookups will
        // miss this fragment.
        ft.add(fragmentIdRes, fragment, tagPrefix + carouselContent.getInstance());
        ft.commit();
        // Pending transactions run right away, so the fragment is attached by the time the method
        // returns.
        fragmentManager.executePendingTransactions();
        return fragment;
    }

    /**
     * Adds new Carousel into layout and sets CarouselContent
     *
     * @param fragmentManager calling FragmentManager
     * @param fragmentIdRes   fragment id resource
     * @param tagPrefix       TAG Prefix
     * @param carouselContent CarouselContent to add
     * @param productCategory ProductCategory for rendering ListType specific views.
     * @param withFilterView if true, shows filter view
     */
    private static CarouselFragment addCarouselFragment(FragmentManager fragmentManager,
                                                        @IdRes int fragmentIdRes,
                                                        String tagPrefix,
                                                        CarouselContent carouselContent,
                                                        ProductCategory productCategory,
                                                        boolean withFilterView) {

        CarouselFragment fragment = CarouselFragment.newInstance(carouselContent, productCategory, withFilterView);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The tag matches the lookup in getOrCreateCarousel.
        ft.add(fragmentIdRes, fragment, tagPrefix + carouselContent.getInstance());
        ft.commit();
        // Pending transactions run at once so a lookup straight after finds this fragment.
        fragmentManager.executePendingTransactions();
        return fragment;
    }


    /**
     * Removes ViewTreeObserver.OnGlobalLayoutListener depending on SDK
     */
    private static void removeGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Before Jelly Bean only the older, deprecated removal method exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

}
