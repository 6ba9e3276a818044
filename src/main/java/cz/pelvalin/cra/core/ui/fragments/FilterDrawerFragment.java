/*
 * Drawer of product filters with six spinners: genre, theme, channel, year, availability and sort.
 * Selections are collected into a FilterContainer and sent out as event-bus events. On view
 * creation it rebuilds the container for the last-selected product section and fills the spinners
 * from that section's codebooks. Spinner listeners write into the container only while
 * listenersEnabled is true. Bus events received between onResume and onPause replace the container
 * and copy it back into the spinners, switch section, apply, or reset all filters.
 */
package cz.pelvalin.cra.core.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.FilterContainer;
import cz.pelvalin.cra.core.controller.FilterContainer.FilterType;
import cz.pelvalin.cra.core.events.FilterDrawerEvent;
import cz.pelvalin.cra.core.events.FilterEvent;
import cz.pelvalin.cra.core.events.NavigationDrawerEvent;
import cz.pelvalin.cra.core.events.ToolbarEvent;
import cz.pelvalin.cra.core.models.FilterItem;
import cz.pelvalin.cra.core.models.prod.CodebookResult;
import cz.pelvalin.cra.core.models.prod.MainProductFilter;
import cz.pelvalin.cra.core.models.prod.ProductSection;
import cz.pelvalin.cra.core.ui.adapters.SpinnerFilterAdapter;
import cz.pelvalin.cra.core.ui.views.CustomSpinner;
import cz.pelvalin.cra.core.utils.CodebookUtils;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.PrefUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Fragment containing drawer with various filters which can affect products. <br/>
 */
public class FilterDrawerFragment extends Fragment implements CustomSpinner.OnSpinnerEventsListener {

    public static final String TAG = FilterDrawerFragment.class.getSimpleName();

    /**
     * Set while a filter change is outstanding; onPause() turns it into resumeRefresh so spinners are
     * rebuilt on the next resume.
     */
    protected boolean filterChangePending = false;
    /**
     * Checked by every listener that setupSpinner installs; while false, a pick still changes the
     * widget but leaves filterContainer untouched. It starts false until
     * setListenersEnabled(true).
     */
    private boolean listenersEnabled;

    @BindView(R.id.genres_spinner)
    CustomSpinner genresSpinner;
    @BindView(R.id.themes_spinner)
    CustomSpinner themesSpinner;
    @BindView(R.id.channels_spinner)
    CustomSpinner channelsSpinner;
    @BindView(R.id.year_spinner)
    CustomSpinner yearSpinner;
    @BindView(R.id.avilability_spinner)
    CustomSpinner availabilitySpinner;
    @BindView(R.id.sort_spinner)
    CustomSpinner sortSpinner;

    @BindView(R.id.genres_spinner_wrapper)
    LinearLayout genresSpinnerWrapper;
    @BindView(R.id.themes_spinner_wrapper)
    LinearLayout themesSpinnerWrapper;
    @BindView(R.id.channels_spinner_wrapper)
    LinearLayout channelsSpinnerWrapper;
    @BindView(R.id.year_spinner_wrapper)
    LinearLayout yearSpinnerWrapper;
    @BindView(R.id.avilability_spinner_wrapper)
    LinearLayout availabilitySpinnerWrapper;
    @BindView(R.id.sort_spinner_wrapper)
    LinearLayout sortSpinnerWrapper;

    private Unbinder unbinder = null;

    private View rootView;

    /**
     * Replaced rather than cleared in applyProductSection and in the FilterContainerUpdater
     * handler. OnApply events carry this instance itself.
     */
    private FilterContainer filterContainer = new FilterContainer();

    /**
     * Set in onPause and consumed in onResume, where it triggers a rebuild of the spinners.
     */
    private boolean resumeRefresh;

    /**
     * Lets shouldOpen return true once per spinner opening; onSpinnerClosed re-arms it.
     */
    private boolean backPressHandled = false;

    @Override
    public void onResume() {
        super.onResume();
        // Event registration is limited to the resumed state; onPause() unregisters before super.onPause().
        EventBus.getDefault().register(this);

        // Both flags are cleared before populateSpinners runs, so the rebuild happens once per
        // pause with a pending change.
        if (resumeRefresh) {
            resumeRefresh = false;
            filterChangePending = false;
            populateSpinners();
        }
    }

    @Override
    public void onPause() {
        // Unregistering first means no bus event reaches this fragment while it is paused.
        EventBus.getDefault().unregister(this);
        if (filterChangePending) {
            resumeRefresh = true;
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView anchors the Snackbars, and refreshFilterState uses it to tell whether the view
        // exists.
        rootView = inflater.inflate(R.layout.fragment_filter_drawer, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        setHasOptionsMenu(true);
        // applyProductSection touches the spinners, so it must run after ButterKnife.bind.
        applyProductSection(PrefUtils.getLastSelectedSection());

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Enable filter listeners
     * @param enabled filter listeners state
     */
    public void setListenersEnabled(boolean enabled) {
        listenersEnabled = enabled;
    }

    /**
     * Reset all filters once the view has been created
     */
    public void refreshFilterState() {
        // Before onCreateView the spinners are unbound, so the reset is skipped instead of
        // dereferencing null views.
        if (rootView != null) {
            resetFilters(false);
        }
    }

    /**
     * Builds a MainProductFilter for the section, wraps it in a new container and marks that
     * container saved. It stores the section for the next onCreateView, then resets the old
     * widgets before refilling them for the new section.
     */
    private void applyProductSection(ProductSection section) {
        MainProductFilter mainFilter = new MainProductFilter();
        mainFilter.setProductSection(section);

        filterContainer = new FilterContainer(mainFilter);
        filterContainer.markSaved();
        PrefUtils.setLastSelectedSection(section);
        resetSpinners();
        populateSpinners();
    }

    /**
     * Each call installs a new SpinnerFilterAdapter, so earlier checked states are lost. Listeners
     * come in three modes. The theme spinner writes the chosen item and applies at once. Other
     * single-select spinners only write the item. Multiselect spinners write the adapter's whole
     * checked array, so picking two genres stores both as the GENRE value.
     */
    private void setupSpinner(final CustomSpinner spinner, final FilterType filterType, FilterItem[] items, boolean multiselect) {
        spinner.setAdapter(new SpinnerFilterAdapter(getActivity(), filterType.localize(getActivity()), items, multiselect));
        spinner.setSpinnerEventsListener(this);

        // Identity comparison with the bound field singles out the theme spinner whatever its
        // multiselect flag.
        if (spinner == themesSpinner) {
            ((SpinnerFilterAdapter) spinner.getAdapter()).enableIcon();
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (listenersEnabled) {
                        FilterItem filterItem = (FilterItem) parent.getAdapter().getItem(position);
                        filterContainer.setItem(filterType, filterItem);
                        // A theme pick is sent straight away, without waiting for the apply
                        // button.
                        onApplyClick();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else if (!multiselect) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (listenersEnabled) {
                        FilterItem filterItem = (FilterItem) parent.getAdapter().getItem(position);
                        filterContainer.setItem(filterType, filterItem);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            ((SpinnerFilterAdapter) spinner.getAdapter()).setItemClickListener(new SpinnerFilterAdapter.ItemClickListener() {
                @Override
                public void onItemClick(FilterItem[] items, int position) {
                    if (listenersEnabled) {
                        filterContainer.setItems(filterType, items);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when there is no container or no section. Genres and years are multiselect;
     * themes and channels are single-select. Each of these four is hidden when its codebook is
     * null, has no array or has zero entries. Availability and sort are set up unconditionally
     * from fixed lists.
     */
    private void populateSpinners() {
        if (this.filterContainer != null && this.filterContainer.getSection() != null) {
            CodebookResult genres = CodebookUtils.getCodebook(CodebookUtils.genresType, filterContainer.getSection());
            CodebookResult themes = CodebookUtils.getCodebook(CodebookUtils.themesType, filterContainer.getSection());
            CodebookResult channels = CodebookUtils.getCodebook(CodebookUtils.channelsType, filterContainer.getSection());
            CodebookResult years = CodebookUtils.getCodebook(CodebookUtils.yearsType, filterContainer.getSection());

            if (genres != null && genres.getResult() != null && genres.getResult().length > 0) {
                genresSpinnerWrapper.setVisibility(View.VISIBLE);
                setupSpinner(genresSpinner, FilterType.GENRE, FilterItem.buildArray(getActivity(), genres.getResult()), true);
            } else {
                genresSpinnerWrapper.setVisibility(View.GONE);
            }

            if (themes != null && themes.getResult() != null && themes.getResult().length > 0) {
                themesSpinnerWrapper.setVisibility(View.VISIBLE);
                setupSpinner(themesSpinner, FilterType.THEME, FilterItem.buildArray(getActivity(), themes.getResult()), false);
            } else {
                themesSpinnerWrapper.setVisibility(View.GONE);
            }

            if (channels != null && channels.getResult() != null && channels.getResult().length > 0) {
                channelsSpinnerWrapper.setVisibility(View.VISIBLE);
                setupSpinner(channelsSpinner, FilterType.CHANNEL, FilterItem.buildArray(getActivity(), channels.getResult()), false);
            } else {
                channelsSpinnerWrapper.setVisibility(View.GONE);
            }

            if (years != null && years.getResult() != null && years.getResult().length > 0) {
                yearSpinnerWrapper.setVisibility(View.VISIBLE);
                setupSpinner(yearSpinner, FilterType.YEAR, FilterItem.buildArray(getActivity(), years.getResult()), true);
            } else {
                yearSpinnerWrapper.setVisibility(View.GONE);
            }

            setupSpinner(availabilitySpinner, FilterType.AVAILABILITY, DataUtils.getAvailabilityFilters(getActivity()), false);
            setupSpinner(sortSpinner, FilterType.ORDER, DataUtils.getSortFilters(getActivity()), false);
        }

    }

    /**
     * Moves every spinner to position 0 without animation. Only the two multiselect spinners keep
     * checked states in their adapters, so only they are cleared. The null checks cover the first
     * call from onCreateView, before populateSpinners has set any adapter.
     */
    private void resetSpinners() {
        genresSpinner.setSelection(0, false);
        themesSpinner.setSelection(0, false);
        yearSpinner.setSelection(0, false);
        channelsSpinner.setSelection(0, false);
        availabilitySpinner.setSelection(0, false);
        sortSpinner.setSelection(0, false);

        if (genresSpinner.getAdapter() != null) {
            ((SpinnerFilterAdapter) genresSpinner.getAdapter()).clearSelection();
        }

        if (yearSpinner.getAdapter() != null) {
            ((SpinnerFilterAdapter) yearSpinner.getAdapter()).clearSelection();
        }
    }

    /**
     * The container and widgets are cleared before any event is posted, so handlers of the final
     * OnResetAllFilters event see an empty container.
     */
    private void resetFilters(boolean showMessage) {
        filterContainer.clear();
        resetSpinners();
        EventBus.getDefault().post(new FilterDrawerEvent(false));
        EventBus.getDefault().post(new NavigationDrawerEvent(false));
        EventBus.getDefault().post(new ToolbarEvent.DisplayHomeAsUp(false));
        if (showMessage) {
            Snackbar.make(rootView, R.string.filter_all_filters_reset, Snackbar.LENGTH_LONG).show();
        }
        EventBus.getDefault().post(new FilterEvent.OnResetAllFilters());
    }

    /**
     * Returns true on the first call and false on later calls until onSpinnerClosed. For example,
     * the calls true, false, then onSpinnerClosed, then true.
     */
    @Override
    public boolean shouldOpen() {
        boolean shouldOpen;

        if (backPressHandled) {
            shouldOpen = false;
        } else {
            shouldOpen = true;
            backPressHandled = true;
        }

        return shouldOpen;
    }

    /**
     * Reset backpress hadling
     */
    @Override
    public void onSpinnerClosed() {
        backPressHandled = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.filter_apply_layout)
    void onApplyClick() {
        // The second argument is true only when the container has entries and differs from its
        // saved state; an unchanged non-empty container yields false.
        EventBus.getDefault().post(new FilterDrawerEvent(false, !filterContainer.isEmpty() && filterContainer.isModified()));
    }

    /**
     * Works on a copy, so later edits here leave the sender's container unchanged. Every case
     * dereferences that spinner's adapter, so populateSpinners must have set it up for each type
     * present. Single-select spinners are positioned by the index of the item's key; multiselect
     * adapters receive the checked array. captureState runs last, after the widgets mirror the
     * container.
     */
    public void onEvent(FilterEvent.FilterContainerUpdater event) {
        filterContainer = event.filterContainer.copy();
        resetSpinners();

        for (Map.Entry<FilterType, Object> entry : filterContainer.entries()) {
            switch (entry.getKey()) {
                case AVAILABILITY:
                    int availabilityPosition = ((SpinnerFilterAdapter) availabilitySpinner.getAdapter()).indexOfKey(((FilterItem) entry.getValue()).getKey());
                    availabilitySpinner.setSelection(availabilityPosition, false);
                    break;
                case CHANNEL:
                    int channelPosition = ((SpinnerFilterAdapter) channelsSpinner.getAdapter()).indexOfKey(((FilterItem) entry.getValue()).getKey());
                    channelsSpinner.setSelection(channelPosition, false);
                    break;
                case GENRE:
                    ((SpinnerFilterAdapter) genresSpinner.getAdapter()).updateCheckedStates((FilterItem[]) entry.getValue());
                    genresSpinner.invalidate();
                    break;
                case THEME:
                    int themePosition = ((SpinnerFilterAdapter) themesSpinner.getAdapter()).indexOfKey(((FilterItem) entry.getValue()).getKey());
                    themesSpinner.setSelection(themePosition, false);
                    break;
                case ORDER:
                    // ORDER is an array when built from a MainProductFilter and a single item when
                    // set by the sort spinner; only the first item selects the sort position.
                    Object order = entry.getValue();
                    FilterItem orderItem = order instanceof FilterItem[] ? ((FilterItem[]) order)[0] : (FilterItem) order;
                    int sortPosition = ((SpinnerFilterAdapter) sortSpinner.getAdapter()).indexOfKey(orderItem.getKey());
                    sortSpinner.setSelection(sortPosition, false);
                    break;
                case YEAR:
                    ((SpinnerFilterAdapter) yearSpinner.getAdapter()).updateCheckedStates((FilterItem[]) entry.getValue());
                    break;
                default:
                    break;

            }
        }

        filterContainer.captureState();
    }

    /**
     * Four outcomes are possible. An empty but modified container resets with a message. An empty
     * unmodified one shows the no-filter Snackbar. A non-empty modified one posts OnApply and then
     * a drawer event. A non-empty unmodified one posts nothing.
     */
    public void onEvent(FilterEvent.OnApplyButtonClick event) {
        if (filterContainer.size() == 0) {
            if (filterContainer.isModified()) {
                onResetClick();
            } else {
                Snackbar.make(rootView, R.string.filter_none_filter_set_up, Snackbar.LENGTH_LONG).show();
            }
        } else {
            if (filterContainer.isModified()) {
                EventBus.getDefault().post(new FilterEvent.OnApply(filterContainer));
                EventBus.getDefault().post(new FilterDrawerEvent(false, !filterContainer.isEmpty()));
            }
        }
    }

    public void onEvent(FilterEvent.OnSectionChanged event) {
        // A null event or section is ignored, keeping the current section and its filters.
        if (event != null && event.section != null) {
            applyProductSection(event.section);
        }
    }

    public void onEvent(FilterEvent.ResetAllFilters event) {
        // An already empty container skips both the menu invalidation and the reset events.
        if (!filterContainer.isEmpty()) {
            getActivity().supportInvalidateOptionsMenu();
            resetFilters(false);
        }
    }

    /**
     * The reset button differs from the bus-driven reset only in showing the Snackbar.
     */
    @OnClick(R.id.spinner_reset_all)
    void onResetClick() {
        resetFilters(true);
    }

    /**
     * Declares no members; BaseWatchingFragment implements it.
     */
    public interface FilterDrawer {

    }


}
