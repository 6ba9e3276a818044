/*
 * Shows the alerts stored in the database for one day, chosen from a spinner of day filters, with
 * the alerts grouped into sections by start hour. `onCreate` lays out the content, binds the
 * views, publishes the screen title, and receives the shared app bar through an event callback.
 * Inside that callback it inflates a header that holds the day spinner. `onResume` then selects a
 * day (the restored one, or today) and loads it. Each later selection in the spinner reloads the
 * list. Loading reads the alerts for that day's time range from `Database`, sorts them by start
 * time, and groups consecutive alerts that share an hour before handing them to the adapter.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.database.Database;
import cz.pelvalin.cra.core.events.TitleEvent;
import cz.pelvalin.cra.core.events.ToolbarEvent;
import cz.pelvalin.cra.core.models.FilterItem;
import cz.pelvalin.cra.core.models.alerts.AlertData;
import cz.pelvalin.cra.core.models.alerts.AlertListData;
import cz.pelvalin.cra.core.models.alerts.AlertsHourData;
import cz.pelvalin.cra.core.ui.activities.ABaseActivityCore;
import cz.pelvalin.cra.core.ui.adapters.AlertsAdapter;
import cz.pelvalin.cra.core.ui.adapters.SpinnerEpgAdapter;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.ui.views.RecyclerViewWithShadow;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.DateUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class AlertsActivity extends ABaseActivityCore {

    public static final String TAG = AlertsActivity.class.getSimpleName();

    // views
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private Spinner daySpinner;

    /**
     * Inflated inside the toolbar callback and added to the app bar. It contains `daySpinner`, so
     * the spinner exists only after that callback has run.
     */
    private View headerView;

    @BindView(R.id.container)
    View mContainer;

    @BindView(R.id.drop_big_shadow)
    View mDropBigShadow;

    @BindView(R.id.loading_no_data_layout)
    RelativeLayout mLoadingNoDataLayout;

    // adapters
    private SpinnerEpgAdapter dayAdapter;
    private AlertsAdapter alertsAdapter;
    @BindView(R.id.alerts_list)
    RecyclerViewWithShadow mAlertsList;

    // ButterKnife
    private Unbinder unbinder = null;

    // current selected day
    private int selectedDayIndex = Integer.MIN_VALUE;

    /**
     * Opens this screen from any Context with a plain Intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AlertsActivity.class);
        context.startActivity(intent);
    }

    /**
     * `super.onCreate` is not called here directly. Content setup goes through `initContent`
     * instead, which is why the lint suppression is needed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContent(savedInstanceState, R.layout.alerts_activity, true);
        // Must follow `initContent`, because binding looks up views by ID in the layout that
        // `initContent` installs, and it throws if a required view is missing.
        unbinder = ButterKnife.bind(this);

        EventBus.getDefault().post(new TitleEvent(getString(R.string.navigation_title_alerts)));
        // The Getter hands over the shared AppBarLayout. `applyTo` assigns `toolbar`, `headerView`
        // and `daySpinner`, then runs the toolbar animation with the bound container and shadow
        // views.
        EventBus.getDefault().post(new ToolbarEvent.Getter() {
            @Override
            public void applyTo(AppBarLayout pAppBarLayout) {
                appBarLayout = pAppBarLayout;
                toolbar = (Toolbar) appBarLayout.findViewById(R.id.toolbar);

                headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.alerts_header_layout, null);
                daySpinner = (Spinner) headerView.findViewById(R.id.alerts_day_spinner);
                appBarLayout.addView(headerView);

                ViewUtils.animateToolbar(AlertsActivity.this, toolbar, mContainer, mDropBigShadow, true);

            }
        });

        // Builds 8 day filters based on the current time. `getTodayPosition` later locates today
        // among them.
        FilterItem[] filterItems = DateUtils.buildDayFilters(AlertsActivity.this, Calendar.getInstance(), 8);
        dayAdapter = new SpinnerEpgAdapter(AlertsActivity.this, filterItems);

        // `daySpinner` is assigned only in `applyTo`, so this line requires the posted Getter to
        // have been applied by this point.
        daySpinner.setAdapter(dayAdapter);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);

        // `RecyclerViewWithShadow` wraps the real RecyclerView, so the vertical layout manager and
        // the adapter both go on the inner view.
        mAlertsList.getRecyclerView().setLayoutManager(lm);
        alertsAdapter = new AlertsAdapter(this);
        mAlertsList.getRecyclerView().setAdapter(alertsAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState == null) {
            outState = new Bundle();
        }
        // Stores the selected day index so it can be brought back through
        // `onRestoreInstanceState`.
        outState.putInt("key_current_day_index", selectedDayIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Android calls this after `onCreate` and before `onResume`, so the restored index is
            // the one `initToolbarTitle` applies. A missing key yields 0.
            selectedDayIndex = savedInstanceState.getInt("key_current_day_index", 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen reads the alerts from the database
        // again for the selected day.
        initToolbarTitle();
    }

    /**
     * sets Spinner to the selected day and sets its listener
     */
    private void initToolbarTitle() {
        // Falls back to today when the index is outside the adapter. That covers the initial
        // `Integer.MIN_VALUE` and also a restored index that no longer fits; for example, 9 with 8
        // filters becomes today's position.
        if (selectedDayIndex < 0 || selectedDayIndex >= dayAdapter.getCount()) {
            selectedDayIndex = dayAdapter.getTodayPosition();
        }
        // The spinner selection and the adapter's own selected index are set together, so the
        // spinner and the adapter's highlighted row agree.
        daySpinner.setSelection(selectedDayIndex, true);
        dayAdapter.setSelectedIndex(selectedDayIndex);
        // Installed after the selection is set. Each later pick updates `selectedDayIndex`, which
        // is what `onSaveInstanceState` stores, and reloads the list.
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dayAdapter.setSelectedIndex(position);
                selectedDayIndex = position;

                FilterItem selectedItem = (FilterItem) parent.getItemAtPosition(position);
                showAlertsForDay(selectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Loads the initial day explicitly rather than waiting for the listener.
        FilterItem selectedItem = (FilterItem) daySpinner.getItemAtPosition(selectedDayIndex);
        showAlertsForDay(selectedItem);
    }

    /**
     * activate data source with data for this calendar day
     *
     * @param filterItem day in spinner
     */
    private void showAlertsForDay(FilterItem filterItem) {
        // A null item, an empty key, or a key that `parseDate` cannot turn into a Calendar returns
        // without touching the adapter, so the previous list stays on screen.
        if (filterItem != null && DataUtils.hasText(filterItem.getKey())) {

            Calendar dateCalendar = DateUtils.parseDate(filterItem.getKey());
            if (dateCalendar != null) {
                // Takes the start of the chosen day, then moves forward one calendar day rather
                // than adding a fixed number of milliseconds. That way the end is the next day's
                // start even on days that are not 24 hours long.
                Calendar todayStartCalendar = DateUtils.clearTime(dateCalendar);
                long todayStartMillis = todayStartCalendar.getTimeInMillis();

                todayStartCalendar.add(Calendar.DAY_OF_MONTH, 1);
                long nextDayMillis = todayStartCalendar.getTimeInMillis();


                // Queries with the chosen day's start and the next day's start, in milliseconds.
                ArrayList<AlertData> alerts = Database.getInstance().getAlerts(todayStartMillis, nextDayMillis);
                // A null or empty result clears the adapter with an empty `AlertListData` and
                // shows the no-data layout. Otherwise the layout is hidden and the grouped data is
                // shown.
                if (alerts != null && alerts.size() > 0) {
                    mLoadingNoDataLayout.setVisibility(View.GONE);
                    alertsAdapter.setAlerts(groupAlertsByHour(alerts));
                } else {
                    alertsAdapter.setAlerts(new AlertListData());
                    mLoadingNoDataLayout.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    /**
     * group alerts by hour
     *
     * @param alerts list of alert items
     * @return alerts grouped by hour
     */
    private AlertListData groupAlertsByHour(ArrayList<AlertData> alerts) {
        // A null input gives back an empty list.
        AlertListData list = new AlertListData();

        if (alerts != null) {

            // Sorts the caller's list in place by `startTime`, with null entries ordered before
            // all others.
            Collections.sort(alerts, new Comparator<AlertData>() {
                @Override
                public int compare(AlertData lhs, AlertData rhs) {
                    return compareByStartTime(lhs, rhs);
                }

                private int compareByStartTime(AlertData lhs, AlertData rhs) {
                    if (lhs == null && rhs == null) {
                        return 0;
                    } else if (lhs == null) {
                        return -1;
                    } else if (rhs == null) {
                        return 1;
                    }

                    return Long.compare(lhs.startTime, rhs.startTime);
                }
            });

            // Because `hourGrouping` starts at 0, the `list.size()==0` check is what opens the
            // first group when the first alert starts at hour 0.
            int hourGrouping = 0;
            Calendar startTime = null;
            for (AlertData alert : alerts) {
                startTime = Calendar.getInstance();
                startTime.setTimeInMillis(alert.startTime);

                int hourOfStart = startTime.get(Calendar.HOUR_OF_DAY);
                // Opens a new group whenever the hour changes. For example, alerts at 9:05, 9:40
                // and 11:10 give "9:00" with two alerts and "11:00" with one. Only consecutive
                // alerts are compared, which works because the list was sorted first.
                if (hourOfStart!=hourGrouping || list.size()==0) {
                    hourGrouping=hourOfStart;
                    list.add(new AlertsHourData());
                    // The label is the hour with ":00" added and no zero padding, so 9 becomes
                    // "9:00".
                    list.get(list.size()-1).hour = startTime.get(Calendar.HOUR_OF_DAY)+":00";
                    list.get(list.size()-1).alerts = new ArrayList<AlertData>();

                    list.get(list.size()-1).alerts.add(alert);
                } else {
                    list.get(list.size()-1).alerts.add(alert);
                }



            }
        }
        return list;
    }
}
