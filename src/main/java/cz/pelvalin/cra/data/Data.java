/*
 * Builds the fixed list of items for the left navigation drawer. createDrawerItems first checks
 * the account state. A valid account gets continue-watching and favorites entries that open their
 * fragments; otherwise the same two slots become italic prompts that open the login activity. The
 * remaining items are then appended the same way every time, each with a new filter object, a
 * target class and usually a deeplink screen name, and the list is returned to the caller.
 */
package cz.pelvalin.cra.data;

import android.content.Context;

import cz.pelvalin.cra.core.models.DrawerListItem;
import cz.pelvalin.cra.core.models.FilterItem;
import cz.pelvalin.cra.core.models.prod.MainProductFilter;
import cz.pelvalin.cra.core.models.prod.ProductSection;
import cz.pelvalin.cra.core.ui.activities.content_activities.LoginActivity;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.DocusFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.EpgFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.FavoritesFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.FilteredFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.HomeScreenFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.KidsFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.MoviesFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.SeriesFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.WatchingFragment;
import cz.pelvalin.cra.core.utils.AccountUtils;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.smarcoms.prima.R;

import java.util.ArrayList;

/**
 * Static data
 *
 */
public class Data {

    /**
     * Creates default items for left side navigation drawer.
     *
     * @param context Context
     * @return Items for drawer
     */
    public static ArrayList<DrawerListItem> createDrawerItems(Context context) {
        ArrayList<DrawerListItem> drawerItems = new ArrayList<>();

        // Both branches add exactly two items, so the list ends with eleven entries whatever the
        // account state, and the home item always sits at index 2.
        if (AccountUtils.validateAccount()) {
            drawerItems.add(new DrawerListItem().setTitle(context.getString(R.string.drawer_continue_watching)).setIsHeader(true).setIcon(R.drawable.ic_continue).setClass(WatchingFragment.class).setDeeplinkScreenName("continueWatching"));
            drawerItems.add(new DrawerListItem().setTitle(context.getString(R.string.drawer_favorites)).setIsHeader(true).setIcon(R.drawable.ic_favorite).setClass(FavoritesFragment.class).setDeeplinkScreenName("favorites"));
        } else {
            // The signed-out variants set no deeplink screen name and reuse the same icons, so
            // they differ from the signed-in pair only in title, italic style and target class.
            drawerItems.add(new DrawerListItem().setTitle(context.getString(R.string.alert_drawer_error_continue_watching)).setIsHeader(true).setIsItalic(true).setIcon(R.drawable.ic_continue).setClass(LoginActivity.class));
            drawerItems.add(new DrawerListItem().setTitle(context.getString(R.string.alert_drawer_error_favorites)).setIsHeader(true).setIsItalic(true).setIcon(R.drawable.ic_favorite).setClass(LoginActivity.class));
        }

        // Only this item is marked main, and it points at the home screen fragment.
        drawerItems.add(new DrawerListItem().setTitle(context.getString(R.string.drawer_series_and_shows)).setMain(true).setIsHeader(true).setIcon(R.drawable.ic_series).setClass(HomeScreenFragment.class).setDeeplinkScreenName("home"));

        // Index 1 is read without a length check, so the availability filter array must hold at
        // least two items or this throws ArrayIndexOutOfBoundsException.
        FilterItem[] newFilterItems = DataUtils.getAvailabilityFilters(context);
        MainProductFilter filterNewUpdates = new MainProductFilter();
        // The filter takes that item's key as its availability, and the same item is passed to
        // setFilterItem together with this filter, so the drawer entry and its filter refer to one
        // availability value.
        filterNewUpdates.setAvailability(newFilterItems[1].getKey());
        drawerItems.add(new DrawerListItem().setFilterItem(newFilterItems[1], filterNewUpdates).setClass(FilteredFragment.class));

        // ALL SERIES
        MainProductFilter filterSeries = new MainProductFilter();
        // Series and shows are selected by filter name rather than by product section, unlike the
        // kids, movies, series-section and docus items below.
        filterSeries.setFilterName("allSeries");
        drawerItems.add(new DrawerListItem().setTitle(context.getString(R.string.drawer_popular_series)).setMainProductFilter(filterSeries).setClass(FilteredFragment.class).setDeeplinkScreenName("series"));

        // ALL SHOWS
        MainProductFilter filterShows = new MainProductFilter();
        filterShows.setFilterName("allShows");
        drawerItems.add(new DrawerListItem().setTitle(context.getString(R.string.drawer_popular_shows)).setMainProductFilter(filterShows).setClass(FilteredFragment.class).setDeeplinkScreenName("shows"));

        // KIDS
        MainProductFilter filterKids = new MainProductFilter();
        filterKids.setProductSection(ProductSection.KIDS);
        drawerItems.add(new DrawerListItem().setTitle(context.getString(R.string.drawer_kids)).setMainProductFilter(filterKids).setIcon(R.drawable.ic_kids).setIsHeader(true).setClass(KidsFragment.class).setDeeplinkScreenName("kids"));

        // MOVIES, SERIES, DOCUS
        MainProductFilter filterMovies = new MainProductFilter();
        filterMovies.setProductSection(ProductSection.MOVIES);
        drawerItems.add(new DrawerListItem().setTitle(context.getString(R.string.drawer_movies)).setMainProductFilter(filterMovies).setIsHeader(true).setClass(MoviesFragment.class).setDeeplinkScreenName("movies"));
        // Each item is built with its own new MainProductFilter instance rather than sharing one.
        MainProductFilter filterSeriesSection = new MainProductFilter();
        filterSeriesSection.setProductSection(ProductSection.SERIES);
        drawerItems.add(new DrawerListItem().setTitle(context.getString(R.string.drawer_series)).setMainProductFilter(filterSeriesSection).setIsHeader(true).setClass(SeriesFragment.class).setDeeplinkScreenName("seriesSection"));
        MainProductFilter filterDocus = new MainProductFilter();
        filterDocus.setProductSection(ProductSection.DOCUMENTS);
        drawerItems.add(new DrawerListItem().setTitle(context.getString(R.string.drawer_docus)).setMainProductFilter(filterDocus).setIsHeader(true).setClass(DocusFragment.class).setDeeplinkScreenName("docus"));

        // LIVE
        drawerItems.add(new DrawerListItem().setTitle(context.getString(R.string.drawer_live_channels)).setIsHeader(true).setIsParent(true).setLive(true).setIcon(R.drawable.ic_lifechannels).setClass(EpgFragment.class).setDeeplinkScreenName("live"));

        // A new list is allocated on each call, so callers may modify it; the live channels item
        // appended last is the only one marked as parent and live.
        return drawerItems;
    }
}
