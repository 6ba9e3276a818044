/*
 * Shows a programme guide: a day spinner and an hour ruler sit above a vertical list of channel
 * rows, and each row is a horizontal RecyclerView of programme cells. Choosing a day through the
 * spinner, the arrow circles or the "playing now" views registers a request with ReloginHelper.
 * Its EpgChannelEvent reply rebuilds the rows, then an AsyncTask parses the programmes, sets the
 * ruler range, fills each row adapter and scrolls to the current time. Horizontal touches go
 * through TouchScrollHelper, whose onScroll and onFling callbacks move the ruler and every row by
 * the same amount, and the ruler's scroll listener then moves the time line and day labels.
 * currentDate is device time plus dayOffsetMinutes, the server offset read from response headers,
 * and play buttons chain product detail, then player data, then VideoPlayerActivity.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.DrawerCoreFilterLockerEvent;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.events.TimeChangeEvent;
import cz.pelvalin.cra.core.events.TitleEvent;
import cz.pelvalin.cra.core.events.ToolbarEvent;
import cz.pelvalin.cra.core.interfaces.IPlayer;
import cz.pelvalin.cra.core.models.FilterItem;
import cz.pelvalin.cra.core.models.epg.EpgChannelData;
import cz.pelvalin.cra.core.ui.activities.content_activities.AlertsActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.VideoPlayerActivity;
import cz.pelvalin.cra.core.ui.adapters.EpgAdapter;
import cz.pelvalin.cra.core.ui.adapters.EpgRulerAdapter;
import cz.pelvalin.cra.core.ui.adapters.SpinnerEpgAdapter;
import cz.pelvalin.cra.core.ui.fragments.ABaseDrawerFragmentCore;
import cz.pelvalin.cra.core.ui.fragments.parts.helper.TouchScrollHelper;
import cz.pelvalin.cra.core.ui.views.NoScrollRecyclerView;
import cz.pelvalin.cra.core.utils.ABasePrefUtils;
import cz.pelvalin.cra.core.utils.Clock;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.DateUtils;
import cz.pelvalin.cra.core.utils.PlayAccessTokens;
import cz.pelvalin.cra.core.utils.ReloginHelper;
import cz.pelvalin.cra.core.videoplayer.PlayerMode;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;

/**
 * Acts as the IPlayer for row adapters and as the TouchScrollHelper listener, so every horizontal
 * gesture on the table ends in this class.
 */
public class EpgFragment extends ABaseDrawerFragmentCore implements IPlayer, TouchScrollHelper.TouchScrollHelperListener {

    public static final String TAG = EpgFragment.class.getSimpleName();
    /**
     * Last product id passed to loadPlayerInfo, kept so onEvent(Slot) can repeat the request once
     * a device slot id has been stored.
     */
    private String productId;

    @BindView(R.id.epg_scroll_area)
    LinearLayout mEpgScrollArea;

    @BindView(R.id.epg_scroll_view)
    ObservableScrollView mEpgScrollView;

    @BindView(R.id.epg_table_left)
    TextView mEpgTableLeft;
    @BindView(R.id.epg_table_right)
    TextView mEpgTableRight;

    /**
     * Hour width from epg_ruler_hour_width divided by 60, used for every minute-to-pixel
     * conversion; a 240 px hour gives 4 px per minute.
     */
    private float pixelsPerMinute;
    private Clock clock;
    private Spinner daySpinner;
    /**
     * Current time plus dayOffsetMinutes, replaced on each TimeChangeEvent and handed to the row
     * adapters and the ruler.
     */
    private Calendar currentDate;
    private SpinnerEpgAdapter daySpinnerAdapter;
    @BindView(R.id.epgRuler_relativeLayout)
    RelativeLayout mRulerView;
    private NoScrollRecyclerView rulerRecyclerView;
    private LinearLayout playingNowLeftView;
    private LinearLayout playingNowRightView;
    private EpgRulerAdapter rulerAdapter;
    @BindView(R.id.scrollContent_relativeLayout)
    RelativeLayout mScrollContent;

    private ViewGroup rootView;
    private Unbinder unbinder = null;

    @BindView(R.id.epg_time_line)
    View mTimeLine;

    private View timeFlagCircleView;
    /**
     * Total ruler width in pixels, set by the parsing task as hour cells × 60 × pixelsPerMinute;
     * the right label and the landscape adjustment depend on it.
     */
    private float rulerContentWidth;
    /**
     * Spinner index last applied; the spinner listener subtracts it from the new position to get
     * the day difference before overwriting it.
     */
    private int selectedDayPosition;
    private int screenWidth;
    private View timeLineTopView;
    /**
     * True when the right "playing now" view was the last one tapped; after loading it is passed
     * as longClick, so the rows jump to 0 before scrolling to now.
     */
    private boolean playingNowRightClicked;
    /**
     * True only after a non-empty channel response has been parsed; while false,
     * updateTimeLinePosition picks the "playing now" view from the spinner position instead of the
     * line position.
     */
    private boolean epgLoaded;
    /**
     * Server time offset in minutes taken from the last response headers; it is added to device
     * time wherever currentDate is rebuilt.
     */
    private int dayOffsetMinutes;
    /**
     * Row holders keyed by external channel id; bindChannelRows clears and refills it, and all
     * scroll methods iterate it to keep rows aligned with the ruler.
     */
    private HashMap<String, EpgChannelHolder> channelHolders = new HashMap<>();
    /**
     * False while the placeholder is shown; it gates clock updates and the edge-based "playing
     * now" views, and is set true once content or the empty state is shown.
     */
    private boolean rulerVisibleForScroll;

    @BindView(R.id.touch_zone_frame_layout)
    FrameLayout mTouchZoneFrameLayout;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    /**
     * Parsing task currently in flight; a newer response cancels it, and it sets itself back to
     * null when it finishes.
     */
    private AsyncTask<NetEvent.EpgChannelEvent, Void, DataUtils.EpgParser> channelLoadTask;
    /**
     * Single callbacks instance reused on every refresh so that bindChannelRows can update its
     * scroll offset.
     */
    private final ExtendedObservableScrollViewCallbacks scrollCallbacks = new ExtendedObservableScrollViewCallbacks();
    private TouchScrollHelper touchScrollHelper;

    /* Lifecycle */

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.epg_fragment, container, false);

        unbinder = ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);

        // currentDate must exist before refreshContent, because setupDaySpinner builds the day
        // filters around it.
        currentDate = Calendar.getInstance();
        currentDate.add(Calendar.MINUTE, dayOffsetMinutes);

        // Hands a ToolbarEvent.Getter to the event bus; when the AppBarLayout is supplied, the
        // callback stores it and runs initToolbar.
        EventBus.getDefault().post(new ToolbarEvent.Getter() {
            @Override
            public void applyTo(AppBarLayout appBarLayout) {
                EpgFragment.this.appBarLayout = appBarLayout;
                initToolbar();
            }
        });

        // Must run before refreshContent, which relies on daySpinner, rulerRecyclerView and the
        // time-flag views looked up here.
        bindRulerViews();
        refreshContent();

        // A stream id stored for an alert opens the player once; the id is then cleared so later
        // view creations do not reopen it.
        if (!ABasePrefUtils.getStreamIdOfAlert().isEmpty()) {
            loadPlayerInfo(ABasePrefUtils.getStreamIdOfAlert());
            ABasePrefUtils.setStreamIdOfAlert("");
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The alert item is inflated only when it is absent and the menu is visible, so repeated
        // menu creation does not duplicate it.
        if (menu.findItem(R.id.action_alerts) == null) {
            if (menuVisible) {
                inflater.inflate(R.menu.alert, menu);
            }
        }

        EventBus.getDefault().post(new ToolbarEvent.ContentBelowAppBar(contentBelowAppBar));
        EventBus.getDefault().post(new DrawerCoreFilterLockerEvent(true));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view puts a fresh LiveSportsFragment into liveSportWrapper_frameLayout; replace
        // swaps out any earlier instance instead of stacking another.
        showLiveSportsFragment();
    }

    private void showLiveSportsFragment() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.liveSportWrapper_frameLayout, new LiveSportsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_alerts:
                AlertsActivity.start(getActivity());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // detachRuler acts only if the toolbar callback set appBarLayout; it shows the toolbar
        // again and drops both references.
        detachRuler();
    }

    @Override
    protected void refreshContent() {
        // The first branch runs while the spinner has no adapter, which is the first refresh of a
        // view, and performs the full setup; later refreshes only show the placeholder and reload
        // the selected day.
        if (daySpinner == null || daySpinner.getAdapter() == null) {
            rulerVisibleForScroll = false;
            showPlaceholder();
            currentDate = Calendar.getInstance();
            currentDate.add(Calendar.MINUTE, dayOffsetMinutes);
            mRulerView.setVisibility(View.GONE);
            // previousSelection stays -1 when no spinner adapter existed, so setup keeps today
            // selected; otherwise the earlier day is reapplied through selectDay without firing
            // the listener.
            int previousSelection = -1;
            if (daySpinnerAdapter != null) {
                previousSelection = selectedDayPosition;
            }

            setupDaySpinner();
            if (previousSelection != -1) {
                selectDay(previousSelection);
            }

            // For example, a 180 px hour gives 3 px per minute; the value must be set before any
            // scroll or time line calculation.
            pixelsPerMinute = ((float) getResources().getDimensionPixelSize(R.dimen.epg_ruler_hour_width)) / 60;
            updateScreenWidth();

            // The previous clock is stopped before it is replaced so that two clocks never run at
            // once.
            if (clock != null) {
                clock.stop();
            }

            clock = new Clock(getActivity());

            rulerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            rulerAdapter = new EpgRulerAdapter(this);
            rulerRecyclerView.setAdapter(rulerAdapter);
            rulerRecyclerView.setHasFixedSize(true);
            // The ruler is the reference row: its scroll moves the time line and day labels, while
            // the channel rows follow through onScroll, onFling and the scrollRows methods.
            rulerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    updateTimeLinePosition(dx);
                    updateTableLabels(dx);
                }
            });

            touchScrollHelper = new TouchScrollHelper(getActivity(), mEpgScrollArea, this);

            // Touches on the vertical scroll view also reach touchScrollHelper, so a horizontal
            // drag anywhere over the rows scrolls the table.
            mEpgScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    return touchScrollHelper.onTouch(null, event);
                }
            });

            // Tracking is enabled on down and disabled on up; only the down event is passed to the
            // helper, and every other action returns false so later events fall through to the
            // views below.
            mTouchZoneFrameLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    boolean result = false;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchScrollHelper.setTrackingEnabled(true);
                            result = touchScrollHelper.onTouch(null, event);
                            break;
                        case MotionEvent.ACTION_UP:
                            touchScrollHelper.setTrackingEnabled(false);
                            break;
                    }

                    return result;
                }
            });

            mEpgScrollView.setScrollViewCallbacks(scrollCallbacks);

            // On first setup the selected item is today, so the first request loads today's
            // channels.
            loadChannelByKey(((FilterItem) daySpinner.getSelectedItem()).getKey());
        } else {
            rulerVisibleForScroll = false;
            showPlaceholder();
            FilterItem selected = (FilterItem) daySpinner.getSelectedItem();
            loadChannelByKey(selected.getKey());
        }
    }

    /**
     * Registers a product-detail request with ReloginHelper under the PlayerData class; the reply
     * reaches onEvent(ProductDetail), which requests player data, and onEvent(PlayerData) then
     * starts the player. A null id only shows a toast.
     */
    public void loadPlayerInfo(String productId) {

        if (productId != null) {
            this.productId = productId;
            ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.PlayerData.class, productId) {
                @Override
                public void handle(Object param) {
                    Controller.requestProductDetail(productId);
                }
            });
        } else {
            Toast.makeText(getActivity(), "Product info is null", Toast.LENGTH_LONG).show();
        }


    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();

        if ("_AlphaTv".equals("_BetaTv")) {
            EventBus.getDefault().post(new TitleEvent(getString(R.string.drawer_live_sports)));
        } else {
            EventBus.getDefault().post(new TitleEvent(getString(R.string.drawer_live_channels)));
        }
        // clock is created in refreshContent, so onCreateView must have run before this; it is
        // stopped again in onPause.
        clock.start();
        // Redraws existing rows so they reflect any time that passed while paused.
        refreshChannelAdapters();
    }

    @Override
    public void onPause() {
        clock.stop();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // touchScrollHelper is created in refreshContent, which onCreateView always calls, so it
        // is set here; callbacks are cleared so the scroll view holds no reference to this
        // fragment.
        touchScrollHelper.clearListener();
        if (mEpgScrollView != null) {
            mEpgScrollView.setOnClickListener(null);
            mEpgScrollView.setScrollViewCallbacks(null);
        }
        super.onDestroyView();
    }

    /* Internal methods */

    @SuppressLint("InflateParams")
    private void initToolbar() {
        //toolbar
        toolbar = (Toolbar) appBarLayout.findViewById(R.id.toolbar);
        adjustRulerForOrientation(true);
    }

    /**
     * Ruler views are looked up inside mRulerView by hand; both "playing now" views share
     * onPlayingNowClick, which tells them apart by id.
     */
    private void bindRulerViews() {
        playingNowLeftView = (LinearLayout) mRulerView.findViewById(R.id.epg_playing_now_left);
        playingNowRightView = (LinearLayout) mRulerView.findViewById(R.id.epg_playing_now_right);
        daySpinner = (Spinner) mRulerView.findViewById(R.id.epg_day_spinner);
        rulerRecyclerView = (NoScrollRecyclerView) mRulerView.findViewById(R.id.epg_recycler_view_ruler);
        timeFlagCircleView = mRulerView.findViewById(R.id.epg_time_flag_circle);
        timeLineTopView = mRulerView.findViewById(R.id.epg_time_line_top);
        playingNowLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayingNowClick(view);
            }
        });

        playingNowRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayingNowClick(view);
            }
        });
    }

    private void detachRuler() {
        if (appBarLayout != null) {
            appBarLayout.removeView(mRulerView);
            toolbar.setVisibility(View.VISIBLE);
            appBarLayout = null;
            toolbar = null;
        }
    }

    /**
     * Width of the default display in pixels; scrollToSelectedDay subtracts half of it to centre
     * the current time, and updateTimeLinePosition compares the line against it.
     */
    private void updateScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    private void refreshChannelAdapters() {
        if (channelHolders != null && channelHolders.values() != null) {
            for (EpgChannelHolder channelHolder : channelHolders.values()) {
                if (channelHolder != null && channelHolder.getAdapter() != null) {
                    channelHolder.getAdapter().notifyDataSetChanged();
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Every play button is hidden first; a button is shown again only when the channel's holder
     * has a non-empty id from EpgChannelData.getId().
     */
    private void updateChannelVisibility(EpgChannelData[] channels) {
        for (EpgChannelHolder channelHolder : channelHolders.values()) {
            channelHolder.getPlayButton().setVisibility(View.GONE);
        }
        for (int i = 0; i < channels.length; i++) {
            String channelId = channels[i].getExternalId();
            EpgChannelHolder channelHolder = channelHolders.get(channelId);
            if (channelHolder == null) {
                break;
            } else if (channelHolder.getId() != null && !channelHolder.getId().isEmpty()) {
                channelHolder.getPlayButton().setVisibility(View.VISIBLE);
            } else {
                channelHolder.getPlayButton().setVisibility(View.GONE);
            }
        }
    }

    /* Recycler view methods */

    private void bindChannelRows(@Nullable EpgChannelData[] epgChannels) {
        // Rows are rebuilt from scratch, so old row views and holders are discarded; a null array
        // leaves the table empty, and null channels are skipped.
        if (mEpgScrollArea.getChildCount() > 0) {
            mEpgScrollArea.removeAllViews();
        }
        if (!channelHolders.isEmpty()) {
            channelHolders.clear();
        }

        if (epgChannels != null) {
            for (int i = 0; i < epgChannels.length; i++) {
                EpgChannelData channel = epgChannels[i];

                if (channel != null) {
                    // Each adapter starts with only currentDate and its channel; its cells are
                    // supplied later by the parsing task in onEventMainThread.
                    EpgAdapter epgAdapter = new EpgAdapter(this, currentDate, channel);
                    EpgChannelHolder channelHolder = new EpgChannelHolder(channel.getExternalId(),
                            channel.getId(),
                            epgAdapter,
                            mEpgScrollView,
                            LayoutInflater.from(getContext()));

                    // Load channel logo or sets channel name as text
                    if (channel.getImages() != null) {
                        // A logo is loaded with Glide when the channel has images; otherwise the
                        // channel name is shown as text.
                        Glide.with(getActivity()).load(Controller.buildChannelLogoUrl(channel.getImages(), true)).centerCrop().into(channelHolder.getLogoImageView());
                    } else {
                        channelHolder.getLogoTextView().setText(channel.getName());
                    }
                    channelHolders.put(channel.getExternalId(), channelHolder);
                    mEpgScrollArea.addView(channelHolder.getRowView());
                }
            }
            // Posted so that heights are read after layout. The ruler may follow vertical scroll
            // until the last row reaches the top: with five 200 px rows, height is 1000 and the
            // offset 800.
            mEpgScrollArea.post(new Runnable() {
                @Override
                public void run() {
                    int height = mEpgScrollArea.getHeight();
                    int childHeight = mEpgScrollArea.getChildCount() > 0 ? mEpgScrollArea.getChildAt(mEpgScrollArea.getChildCount() - 1).getHeight() : 0;
                    setTouchZoneHeight(height);
                    setTimeLineHeight(height);
                    scrollCallbacks.setScrollOffset(height - childHeight);
                }
            });
        }
    }

    /**
     * One channel row: it inflates epg_channel_row, binds its views through ButterKnife and shows
     * the channel's EpgAdapter in a horizontal NoScrollRecyclerView that the fragment scrolls in
     * step with the ruler.
     */
    class EpgChannelHolder {

        public EpgChannelHolder(@NonNull String externalChannelId, @NonNull String channelId, @NonNull EpgAdapter recyclerViewAdapter, @NonNull ViewGroup container, @NonNull LayoutInflater inflater) {

            this.externalId = externalChannelId;
            this.id = channelId;
            this.adapter = recyclerViewAdapter;
            // The container is used only for layout params and the view is not attached;
            // bindChannelRows adds rowView to mEpgScrollArea itself.
            rowView = inflater.inflate(R.layout.epg_channel_row, container, false);
            ButterKnife.bind(this, rowView);
            epgRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            epgRecyclerView.setHasFixedSize(false);
            epgRecyclerView.setAdapter(recyclerViewAdapter);
        }

        @BindView(R.id.channelHeader)
        RelativeLayout channelHeader;

        @BindView(R.id.logoImageView)
        ImageView logoImageView;

        @BindView(R.id.logoTextView)
        TextView logoTextView;

        @BindView(R.id.playButton)
        RelativeLayout playButtonRelativeLayout;

        @BindView(R.id.epgNoScrollRecyclerView)
        NoScrollRecyclerView epgRecyclerView;

        //ID returned by EpgChannelData.getExternalId(), key of the holder map
        private final String externalId;

        //ID returned by EpgChannelData.getId()
        private String id;

        private EpgAdapter adapter;

        View rowView;

        /**
         * Both parts of the play button lead here; a holder without an id does nothing.
         */
        @OnClick({R.id.playButtonText, R.id.playButtonLogo})
        public void onPlayButtonClick() {
            if (getId() != null) {
                loadPlayerInfo(getId());
            }
        }

        public ImageView getLogoImageView() {
            return logoImageView;
        }

        public TextView getLogoTextView() {
            return logoTextView;
        }

        public RelativeLayout getPlayButton() {
            return playButtonRelativeLayout;
        }

        public NoScrollRecyclerView getEpgRecyclerView() {
            return epgRecyclerView;
        }

        public EpgAdapter getAdapter() {
            return adapter;
        }

        public String getId() {
            return id;
        }

        public View getRowView() {
            return rowView;
        }

        public String getExternalId2() {
            return externalId;
        }
    }

    /* Handle row scroll sync */
    private void updateTableLabels(int dx) {

        // Calculate position of labels with distance from LEFT side of the epg table and responding to scroll
        float labelPosLeft = -(rulerRecyclerView.getScrolledX() + dx);
        // The left label sits at the start of the ruler content, so it moves left by exactly the
        // ruler's scroll, for example -300 when scrolled 300 with dx 0.
        mEpgTableLeft.setTranslationX(labelPosLeft);

        // Right label is centred on the end of the ruler content
        float labelPosRight = -(rulerRecyclerView.getScrolledX() + dx - rulerContentWidth + mEpgTableRight.getWidth() / 2);
        mEpgTableRight.setTranslationX(labelPosRight);


        // No earlier day exists on the first spinner item and no later day on the last, so the
        // matching label is hidden.
        if (daySpinnerAdapter != null) {
            if (daySpinnerAdapter.isFirst()) {
                mEpgTableLeft.setVisibility(View.GONE);
            } else {
                mEpgTableLeft.setVisibility(View.VISIBLE);
            }

            if (daySpinnerAdapter.isLast()) {
                mEpgTableRight.setVisibility(View.GONE);
            } else {
                mEpgTableRight.setVisibility(View.VISIBLE);
            }
        }
    }

    /* Scrolling and time handling methods */

    private boolean scrollToSelectedDay(boolean immediate, boolean longClick) {
        // Returns false and scrolls nothing when no rows exist yet.
        if (channelHolders.isEmpty()) {
            return false;
        }
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(currentDate.getTimeInMillis());
        // Moves currentDate by the number of days between the selected item and today, so the same
        // clock time is targeted on the selected day.
        int scrollDays = daySpinnerAdapter.indexOf((FilterItem) daySpinner.getSelectedItem()) - daySpinnerAdapter.getTodayPosition();
        date.add(Calendar.MINUTE, scrollDays * 24 * 60);

        // The target centres that time: 600 minutes after the ruler start at 4 px per minute is
        // 2400 px, and minus half of a 1080 px screen gives 1860.
        int minutesSinceStart = (int) ((date.getTimeInMillis() - rulerAdapter.getStartMillis()) / 1000 / 60);
        int scrolledX = (int) (minutesSinceStart * pixelsPerMinute);
        scrolledX -= (screenWidth / 2);
        // longClick first jumps to 0, so the following scroll starts from the left end of the
        // table.
        if (longClick) {
            scrollRowsTo(0);
        }
        // immediate takes the smooth path through scrollRowsFromCurrent, while false jumps
        // directly with scrollRowsTo.
        if (immediate) {
            scrollRowsFromCurrent(scrolledX);
        } else {
            scrollRowsTo(scrolledX);
        }

        return true;
    }

    private void syncTimeWithScroll(int dx) {
        // Returns early when the ruler has no cells, because getCell(0) would have nothing to
        // read.
        if (rulerAdapter.getItemCount() == 0) {
            return;
        }
        int leftX = 0;

        Calendar time = (Calendar) rulerAdapter.getCell(0).time.clone();

        LinearLayoutManager layoutManager = (LinearLayoutManager) rulerRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        EpgRulerAdapter.EpgRulerCell item = rulerAdapter.getCell(position);

        for (int i = 0; i < rulerRecyclerView.getChildCount(); i++) {
            View child = rulerRecyclerView.getChildAt(i);
            if (leftX > child.getLeft()) {
                leftX = child.getLeft();
            }
        }

        time.set(Calendar.HOUR_OF_DAY, item.time.get(Calendar.HOUR_OF_DAY));
        time.set(Calendar.MINUTE, (int) (Math.abs(leftX) / (pixelsPerMinute * 60) * 60));
        time.add(Calendar.DAY_OF_YEAR, dx);
    }

    @Override
    public void onTouchDown() {
        // reset deceleration
        rulerRecyclerView.stopScroll();
        // stopScroll is applied to the ruler and every row alike on touch down, so all of them
        // start the new gesture in the same state (a running fling stops where it is).
        for (EpgChannelHolder channelHolder : channelHolders.values()) {
            if (channelHolder.getEpgRecyclerView() != null) {
                channelHolder.getEpgRecyclerView().stopScroll();
            }
        }
    }

    void onPlayingNowClick(View view) {
        // Records which side was tapped; it later decides whether the rows jump to 0 before
        // scrolling to now.
        playingNowRightClicked = view.getId() == R.id.epg_playing_now_right;
        // When today is already loaded, only a smooth scroll to the current time is needed.
        if (epgLoaded && daySpinnerAdapter.getTodayPosition() == daySpinnerAdapter.indexOf((FilterItem) daySpinner.getSelectedItem())) {
            scrollToSelectedDay(true, false);
        } else {
            syncTimeWithScroll(0);
            // Otherwise today is selected without firing the spinner listener, and the whole day
            // is requested by date; its reply scrolls to now once parsing has finished.
            selectDay(((SpinnerEpgAdapter) daySpinner.getAdapter()).getTodayPosition());
            rulerVisibleForScroll = false;
            showPlaceholder();
            mRulerView.setVisibility(View.VISIBLE);
            loadEpgForDate(currentDate);
        }
    }

    @OnClick(2131296526)
    void onLeftCircleClick() {
        // Moves to the previous day when one exists; selectDay suppresses the spinner listener, so
        // the single request is the loadChannelByKey below.
        if (daySpinner != null && daySpinner.getAdapter() != null) {
            if (daySpinner.getSelectedItemPosition() > 0) {
                FilterItem selected = (FilterItem) daySpinner.getAdapter().getItem(daySpinner.getSelectedItemPosition() - 1);
                selectDay(daySpinner.getSelectedItemPosition() - 1);
                rulerVisibleForScroll = false;
                showPlaceholder();
                mRulerView.setVisibility(View.VISIBLE);
                loadChannelByKey(selected.getKey());
            }
        }
    }

    @OnClick(2131296527)
    void onRightCircleClick() {
        // Mirrors the left circle: it moves to the next day only when the current item is not the
        // last one.
        if (daySpinner != null && daySpinner.getAdapter() != null) {
            if (daySpinner.getSelectedItemPosition() < (daySpinner.getAdapter().getCount()) - 1) {
                FilterItem selected = (FilterItem) daySpinner.getAdapter().getItem(daySpinner.getSelectedItemPosition() + 1);
                selectDay(daySpinner.getSelectedItemPosition() + 1);
                rulerVisibleForScroll = false;
                showPlaceholder();
                mRulerView.setVisibility(View.VISIBLE);
                loadChannelByKey(selected.getKey());
            }
        }
    }

    private void updateTimeLinePosition(int dx) {
        // The difference is divided as long values, so minutes are whole numbers before conversion
        // to float.
        float minutes = ((currentDate.getTimeInMillis() - rulerAdapter.getStartMillis()) / 1000 / 60);
        // The line's x on screen is its content position minus the scroll: 600 minutes at 4 px per
        // minute with scroll 1860 and dx 0 gives 540, the middle of a 1080 px screen.
        float x = -(rulerRecyclerView.getScrolledX() + dx - (minutes * pixelsPerMinute));
        if (timeFlagCircleView != null) {
            // The circle is shifted left by 1.25 × pixelsPerMinute, 5 px at 4 px per minute,
            // relative to the line.
            timeFlagCircleView.setTranslationX(x - (pixelsPerMinute / 2f * 2.5f));
        }

        if (mTimeLine != null) {
            mTimeLine.setTranslationX(x);
        }

        if (timeLineTopView != null) {
            timeLineTopView.setTranslationX(x);
        }

        // Before a load, the views follow the day: a later day shows the left view and an earlier
        // day the right one, pointing back towards today.
        if (!epgLoaded) {
            int todayIndex = daySpinnerAdapter.getTodayPosition();
            if (daySpinner.getSelectedItemPosition() > todayIndex) {
                playingNowLeftView.setVisibility(View.VISIBLE);
                playingNowRightView.setVisibility(View.GONE);
            } else if (daySpinner.getSelectedItemPosition() < todayIndex) {
                playingNowRightView.setVisibility(View.VISIBLE);
                playingNowLeftView.setVisibility(View.GONE);
            } else {
                playingNowLeftView.setVisibility(View.GONE);
                playingNowRightView.setVisibility(View.GONE);
            }
        } else {
            // After a load, the left view appears when the line is off the left edge and the right
            // view when it is past screenWidth, but only while rulerVisibleForScroll is true.
            if (x < 0 && rulerVisibleForScroll) {
                playingNowLeftView.setVisibility(View.VISIBLE);
            } else {
                playingNowLeftView.setVisibility(View.GONE);
            }
            if (x > screenWidth && rulerVisibleForScroll) {
                playingNowRightView.setVisibility(View.VISIBLE);
            } else {
                playingNowRightView.setVisibility(View.GONE);
            }
        }
    }

    private void setupDaySpinner() {
        // Builds day filters around currentDate with DateUtils.buildDayFilters, passing 14, and
        // selects the item that the adapter reports as today.
        daySpinnerAdapter = new SpinnerEpgAdapter(getActivity(), DateUtils.buildDayFilters(getActivity(), currentDate, 14));
        daySpinner.setAdapter(daySpinnerAdapter);
        selectedDayPosition = daySpinnerAdapter.getTodayPosition();
        // The listener is removed while the initial selection is applied and added again
        // afterwards.
        daySpinner.setOnItemSelectedListener(null);
        daySpinner.setSelection(selectedDayPosition, true);
        daySpinnerAdapter.setSelectedIndex(selectedDayPosition);
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards against callbacks after the fragment has been detached. Ruler parts stay
                // hidden until the response arrives, and selectedDayPosition is updated only after
                // the day difference has been computed.
                if (isAdded() && getContext() != null) {
                    FilterItem filterItem = (FilterItem) parent.getItemAtPosition(position);
                    rulerVisibleForScroll = false;
                    showPlaceholder();
                    mRulerView.setVisibility(View.VISIBLE);
                    rulerRecyclerView.setVisibility(View.GONE);
                    timeFlagCircleView.setVisibility(View.GONE);
                    timeLineTopView.setVisibility(View.GONE);
                    daySpinnerAdapter.setSelectedIndex(position);
                    int dx = position - selectedDayPosition;
                    syncTimeWithScroll(dx);
                    loadChannelByKey(filterItem.getKey());
                    selectedDayPosition = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Changes the selection without firing the listener and keeps the adapter's highlighted index
     * and selectedDayPosition in step; callers start their own load.
     */
    private void selectDay(int selected) {
        AdapterView.OnItemSelectedListener listener = daySpinner.getOnItemSelectedListener();
        daySpinner.setOnItemSelectedListener(null);
        daySpinner.setSelection(selected, false);
        daySpinnerAdapter.setSelectedIndex(selected);
        selectedDayPosition = selected;
        daySpinner.setOnItemSelectedListener(listener);
    }

    private void adjustRulerForOrientation(boolean init) {
        // Only configuration changes pass false; the call from initToolbar passes true and does
        // nothing.
        if (!init) {
            updateScreenWidth();
            updateTimeLinePosition(0);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                // If the ruler end is at or left of the screen's right edge, rows scroll back by
                // that amount: content 2400, scroll 1500 and width 1920 give -1020, leaving the
                // end exactly at the edge.
                int widthDifference = (int) (rulerContentWidth - rulerRecyclerView.getScrolledX() - screenWidth);
                if (widthDifference <= 0) {
                    scrollRowsOffset(widthDifference);
                }
            }
        }
    }

    private void loadEpgForDate(Calendar date) {
        // Registered under EpgChannelEvent like loadChannelByKey, so both kinds of reply are
        // handled by onEventMainThread.
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.EpgChannelEvent.class, date) {
            @Override
            public void handle(Object param) {
                Controller.requestEpgForDate((Calendar) param);
            }
        });
    }

    private void loadChannelByKey(String key) {
        // The key comes from the selected FilterItem and is passed to Controller.requestEpgChannel
        // when the poster runs.
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.EpgChannelEvent.class, key) {
            @Override
            public void handle(Object param) {
                Controller.requestEpgChannel((String) param);
            }
        });
    }

    /* Fling and scroll set up */

    private void setTouchZoneHeight(int height) {
        // Both the touch zone and the time line are set to the full height of all rows, so they
        // cover the whole table.
        ViewGroup.LayoutParams layoutParams = mTouchZoneFrameLayout.getLayoutParams();
        layoutParams.height = height;
        mTouchZoneFrameLayout.setLayoutParams(layoutParams);
    }

    private void setTimeLineHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mTimeLine.getLayoutParams();
        layoutParams.height = height;
        mTimeLine.setLayoutParams(layoutParams);
    }

    /**
     * Absolute jump; this method and the two below apply the same call to the ruler and every row
     * so that they stay aligned.
     */
    private void scrollRowsTo(int x) {
        rulerRecyclerView.scrollToX(x);
        for (EpgChannelHolder channelHolder : channelHolders.values()) {
            if (channelHolder.getEpgRecyclerView() != null) {
                channelHolder.getEpgRecyclerView().scrollToX(x);
            }
        }
    }

    /**
     * Relative scroll by dx pixels, used only for the landscape adjustment.
     */
    private void scrollRowsOffset(int dx) {
        rulerRecyclerView.scrollByX(dx);
        for (EpgChannelHolder channelHolder : channelHolders.values()) {
            if (channelHolder.getEpgRecyclerView() != null) {
                channelHolder.getEpgRecyclerView().scrollByX(dx);
            }
        }
    }

    /**
     * Smooth scroll to absolute x, used by scrollToSelectedDay.
     */
    private void scrollRowsFromCurrent(int x) {
        rulerRecyclerView.smoothScrollToX(x);
        for (EpgChannelHolder channelHolder : channelHolders.values()) {
            if (channelHolder.getEpgRecyclerView() != null) {
                channelHolder.getEpgRecyclerView().smoothScrollToX(x);
            }
        }
    }

    @Override
    public void onScroll(int dx) {
        // Zero movement is ignored; the value returned by the ruler's scrollByX is then passed to
        // each row's scrollToX.
        if (dx != 0) {
            dx = rulerRecyclerView.scrollByX(dx);
            for (EpgChannelHolder channelHolder : channelHolders.values()) {
                if (channelHolder.getEpgRecyclerView() != null) {
                    channelHolder.getEpgRecyclerView().scrollToX(dx);
                }
            }
        }
    }

    @Override
    public void onFling(int dx) {
        // The same call with dx is made on the ruler and on every row.
        rulerRecyclerView.fling(dx, 0);
        for (EpgChannelHolder channelHolder : channelHolders.values()) {
            if (channelHolder.getEpgRecyclerView() != null) {
                channelHolder.getEpgRecyclerView().fling(dx, 0);
            }
        }
    }

    /* Events */

    @Override
    public void onDestroy() {
        // A pending parsing task is cancelled so it does not update adapters after destruction.
        if (channelLoadTask != null) {
            channelLoadTask.cancel(true);
        }
        super.onDestroy();
        daySpinner.setOnItemSelectedListener(null);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Width and time line are recalculated after rotation, which happens only when the
        // activity handles configuration changes itself.
        adjustRulerForOrientation(false);
    }

    public void onEvent(NetEvent.PlayerData playerData) {
        // Acts only when handleNetEvent returns false; the player starts only with stream infos
        // and a product present.
        if (!handleNetEvent(playerData)) {
            if (playerData.playerData != null
                    && playerData.playerData.getStreamInfos() != null
                    && playerData.product != null) {

                VideoPlayerActivity.startForResult(getActivity(), playerData.product, playerData.playerData, PlayerMode.LIVESTREAM, false);
            }
        }
    }

    public void onEvent(NetEvent.ProductDetail productDetail) {
        if (!handleNetEvent(productDetail)) {
            // Passes the access token stored in PlayAccessTokens for this product id along with
            // the player-data request.
            Controller.requestPlayerData(productDetail.productData.getId(), productDetail.productData, PlayAccessTokens.Holder.getTokens().get(productDetail.productData.getId()));
        }
    }

    public void onEvent(NetEvent.Slot event) {
        if (!handleNetEvent(event)) {
            // Stores the new slot id, registers the FCM token with it, and repeats the player
            // request for the saved productId.
            if (event.deviceSlot != null) {
                String deviceSlotId = event.deviceSlot.getSlotId();
                if (deviceSlotId != null) {
                    ABasePrefUtils.setDeviceSlotId(deviceSlotId);
                    Controller.storeNotificationToken(ABasePrefUtils.getFcmToken(), deviceSlotId);
                    loadPlayerInfo(productId);
                }
            }
        }
    }

    public void onEvent(TimeChangeEvent event) {
        // The Calendar from the event is shifted in place; ruler, rows and time line are updated
        // only after a load while content is visible, so ticks during the placeholder only refresh
        // currentDate.
        currentDate = event.time;
        currentDate.add(Calendar.MINUTE, dayOffsetMinutes);
        if (rulerVisibleForScroll && epgLoaded) {
            rulerAdapter.updateCurrentTime(currentDate);
            for (EpgChannelHolder channelHolder : channelHolders.values()) {
                if (channelHolder.getAdapter() != null) {
                    channelHolder.getAdapter().setDate(currentDate);
                }
            }
            updateTimeLinePosition(0);
        }
    }

    public void onEventMainThread(NetEvent.EpgChannelEvent epgChannelEvent) {
        // The success path needs handleNetEvent to return false and at least one channel; any
        // other reply goes to the empty-state branch.
        if (!handleNetEvent(epgChannelEvent) && epgChannelEvent.epgChannels != null && epgChannelEvent.epgChannels.length != 0) {
            mRulerView.setVisibility(View.VISIBLE);
            rulerRecyclerView.setVisibility(View.VISIBLE);
            timeFlagCircleView.setVisibility(View.VISIBLE);
            timeLineTopView.setVisibility(View.VISIBLE);

            int timezoneOffset = DateUtils.getServerTimeOffsetMinutes(epgChannelEvent.params);
            // A changed server offset shifts currentDate by the difference; moving 23:30 by +60
            // minutes crosses midnight, so the day list is rebuilt and the whole date is requested
            // again before any rows are bound.
            if (timezoneOffset != dayOffsetMinutes) {
                Calendar.getInstance();
                int currentDay = currentDate.get(Calendar.DAY_OF_YEAR);
                currentDate.add(Calendar.MINUTE, timezoneOffset - dayOffsetMinutes);
                dayOffsetMinutes = timezoneOffset;

                if (currentDay != currentDate.get(Calendar.DAY_OF_YEAR)) {
                    daySpinnerAdapter.setItems(DateUtils.buildDayFilters(getActivity(), currentDate, 14));
                    loadEpgForDate(currentDate);
                    return;
                }
            }
            // Rows are built on the main thread before the task starts, so the task finds the
            // holders it fills.
            bindChannelRows(epgChannelEvent.epgChannels);
            updateChannelVisibility(epgChannelEvent.epgChannels);
            updateTimeLinePosition(0);

            // Only the newest response is parsed; an older task still running is cancelled.
            if (channelLoadTask != null) {
                channelLoadTask.cancel(true);
            }

            channelLoadTask = new AsyncTask<NetEvent.EpgChannelEvent, Void, DataUtils.EpgParser>() {

                @Override
                protected DataUtils.EpgParser doInBackground(NetEvent.EpgChannelEvent... epgChannelEvents) {
                    return new DataUtils.EpgParser(epgChannelEvents[0].epgChannels, pixelsPerMinute);
                }

                @Override
                protected void onPostExecute(DataUtils.EpgParser parser) {
                    super.onPostExecute(parser);
                    // The parser supplies the ruler range and cells per channel; 30 hour cells at
                    // 4 px per minute give a width of 30 × 60 × 4 = 7200 px. The adapters take
                    // them here, on the main thread that lays them out.
                    rulerAdapter.setRange(parser.earliestStart, parser.latestEnd);
                    rulerContentWidth = rulerAdapter.getItemCount() * 60 * pixelsPerMinute;
                    rulerAdapter.updateCurrentTime(currentDate);
                    for (EpgChannelHolder channelHolder : channelHolders.values()) {
                        // update only channels that have parsed cells
                        if (channelHolder.getAdapter() != null && parser.cellsByChannel.get(channelHolder.getExternalId2()) != null) {
                            channelHolder.getAdapter().setCells(parser.cellsByChannel.get(channelHolder.getExternalId2()));
                        }
                    }

                    // Then adapters receive the date and redraw, rows get the touch helper, and
                    // the table scrolls to now.
                    Collection<EpgChannelHolder> views = channelHolders.values();

                    for (EpgChannelHolder channelHolder : views) {
                        if (channelHolder.getAdapter() != null) {
                            channelHolder.getAdapter().setDate(currentDate);
                        }
                    }

                    daySpinnerAdapter.notifyDataSetChanged();
                    rulerAdapter.notifyDataSetChanged();

                    for (EpgChannelHolder channelHolder : views) {
                        if (channelHolder.getAdapter() != null) {
                            channelHolder.getAdapter().notifyDataSetChanged();
                        }
                        if (channelHolder.getEpgRecyclerView() != null) {
                            channelHolder.getEpgRecyclerView().setTouchHelper(touchScrollHelper);
                        }
                    }

                    rulerRecyclerView.setTouchHelper(touchScrollHelper);
                    // epgLoaded becomes true only after this scroll, so updateTimeLinePosition
                    // uses the edge-based rule from then on.
                    scrollToSelectedDay(true, playingNowRightClicked);
                    epgLoaded = true;
                    // Posted so the time line is placed again after the ruler has laid out its new
                    // cells.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateTimeLinePosition(0);
                        }
                    });
                    hidePlaceholder(true);
                    mRulerView.setVisibility(View.VISIBLE);
                    rulerVisibleForScroll = true;

                    channelLoadTask = null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    // Runs on the main thread before parsing and stops any scroll in progress on
                    // the ruler and rows.
                    rulerRecyclerView.stopScroll();
                    for (EpgChannelHolder channelHolder : channelHolders.values()) {
                        if (channelHolder.getEpgRecyclerView() != null) {
                            channelHolder.getEpgRecyclerView().stopScroll();
                        }
                    }

                }
            }.execute(epgChannelEvent);
        } else {
            // Empty or handled reply: the spinner stays usable while the labels, hour cells and
            // time markers are hidden.
            mEpgTableLeft.setVisibility(View.GONE);
            mEpgTableRight.setVisibility(View.GONE);
            mRulerView.setVisibility(View.VISIBLE);
            rulerRecyclerView.setVisibility(View.GONE);
            timeFlagCircleView.setVisibility(View.GONE);
            timeLineTopView.setVisibility(View.GONE);

            // Without headers the offset is reset to 0; otherwise currentDate is shifted by the
            // change, but with no day check here.
            if (epgChannelEvent.params == null) {
                dayOffsetMinutes = 0;
            } else {
                int timezoneOffset = DateUtils.getServerTimeOffsetMinutes(epgChannelEvent.params);
                if (timezoneOffset != dayOffsetMinutes) {
                    currentDate.get(Calendar.DAY_OF_YEAR);
                    currentDate.add(Calendar.MINUTE, timezoneOffset - dayOffsetMinutes);
                    dayOffsetMinutes = timezoneOffset;
                }
            }
            // With epgLoaded false the "playing now" views follow the spinner position, pointing
            // towards today.
            epgLoaded = false;
            rulerVisibleForScroll = true;
            updateTimeLinePosition(0);
            hidePlaceholder(false);
        }
    }

    /**
     * Moves the ruler down with the vertical scroll up to scrollOffset, keeping it pinned at the
     * top; beyond that offset it keeps its last translation.
     */
    private class ExtendedObservableScrollViewCallbacks implements ObservableScrollViewCallbacks {

        private int scrollOffset = 0;

        public void setScrollOffset(int offset) {
            // Negative offsets, such as from an empty table, are clamped to 0.
            this.scrollOffset = offset < 0 ? 0 : offset;
        }

        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            if (mRulerView != null && scrollY <= scrollOffset) {
                mRulerView.setTranslationY(scrollY);
            }
        }

        /**
         * This and the next method are empty bodies required by ObservableScrollViewCallbacks.
         */
        @Override
        public void onDownMotionEvent() {

        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {

        }

    }
}
