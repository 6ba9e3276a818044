/*
 * Checks the left navigation drawer: tapping a row swaps the fragment in the container for the
 * matching screen, filled with titles from the server. The settings footer and a guest's
 * continue-watching row start other activities, and a launch deep link chooses the first screen.
 * The chosen screen is also kept for the next start. shows is the readiness test and needs both
 * the expected fragment class and a known title; open taps a row and waits on shows. Every test
 * closes its host and resets the saved drawer index, so choices do not leak between tests.
 */
package cz.pelvalin.cra.core.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.content_activities.LoginActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.SettingsActivity;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.EpgFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.FilteredFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.HomeScreenFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.KidsFragment;
import cz.pelvalin.cra.core.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: the left drawer's items (Data.createDrawerItems) and the settings footer open their screens; deep link launch?screenName=. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NavigationDrawerFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
        PrefUtils.setMainDrawerIndex(-1);
    }

    private boolean shows(AppCompatActivity main, Class<?> screen, String title) {
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Both halves are needed: the fragment can be swapped in before its data arrives, and a
        // title alone could still be left over from the previous screen.
        return screen.isInstance(content) && AppHost.visibleTexts(main.getWindow().getDecorView()).contains(title);
    }

    private void open(AppCompatActivity main, int row, Class<?> screen, String title) {
        ListView list = main.findViewById(R.id.navigation_drawer_list);
        // Position and id are both the row index, which counts the header; catch-up is row 4 while
        // its deep-link position is one less.
        list.performItemClick(null, row, row);
        // The title doubles as the failure message, so a timeout names the screen that did not
        // appear.
        assertTrue(title, host.runUntil(() -> shows(main, screen, title), 10000));
    }

    @Test
    public void drawerItemsAndSettingsOpenTheirScreensFilledFromServer() {
        AppCompatActivity main = host.startMain(null);
        // list rows: header, continue watching, favourites, home, catch-up, series, shows, kids, movies, series, docus, live
        open(main, 4, FilteredFragment.class, "Tichá řeka");
        open(main, 5, FilteredFragment.class, "Nemocnice na kraji");
        // The series screen must not already show the shows title, so the next step proves that
        // row 6 loaded its own content.
        assertFalse(AppHost.visibleTexts(main.getWindow().getDecorView()).contains("Vaříme s Evou"));
        open(main, 6, FilteredFragment.class, "Vaříme s Evou");
        open(main, 7, KidsFragment.class, "Drak Bořivoj");
        open(main, 3, HomeScreenFragment.class, "Zdarma");
        ListView list = main.findViewById(R.id.navigation_drawer_list);
        list.performItemClick(null, 11, 11);
        // The guide is checked only for its fragment type, with no title to wait for.
        assertTrue(host.runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EpgFragment, 10000));

        main.findViewById(R.id.drawer_settings).performClick();
        assertTrue(host.runUntil(() -> host.current instanceof SettingsActivity, 5000));
        // Going back returns to main, so the same list can be tapped again.
        host.back(main);
        // a guest's continue-watching entry leads to the sign-in screen
        list.performItemClick(null, 1, 1);
        assertTrue(host.runUntil(() -> host.current instanceof LoginActivity, 5000));
    }

    @Test
    public void deepLinkLaunchOpensNamedDrawerScreen() {
        AppCompatActivity main = host.startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("prima://launch?screenName=shows")));
        assertTrue(host.runUntil(() -> shows(main, FilteredFragment.class, "Vaříme s Evou")
                && AppHost.visibleTexts(main.getWindow().getDecorView()).contains("Popular shows"), 10000));
    }

    @Test
    public void deepLinkNameFindsItsDrawerPosition() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // These positions skip the header: home 2, shows 5 and live 10 sit on list rows 3, 6 and
        // 11.
        assertEquals(2, NavigationDrawerFragment.findPositionByDeeplink(context, "home"));
        assertEquals(5, NavigationDrawerFragment.findPositionByDeeplink(context, "shows"));
        assertEquals(10, NavigationDrawerFragment.findPositionByDeeplink(context, "live"));
        // a guest's favourites entry carries no screen name
        assertEquals(-1, NavigationDrawerFragment.findPositionByDeeplink(context, "favorites"));
        // A null name gives -1, the same result as a name that has no entry.
        assertEquals(-1, NavigationDrawerFragment.findPositionByDeeplink(context, null));
    }

    @Test
    public void chosenScreenIsKeptForTheNextStartAndHomeLinkResetsIt() throws Exception {
        AppCompatActivity main = host.startMain(null);
        open(main, 5, FilteredFragment.class, "Nemocnice na kraji");
        // The saved drawer index outlives this host, and the second start depends on reading it
        // back.
        host.close();

        host = new AppHost();
        AppCompatActivity again = host.startMain(null);
        assertTrue(host.runUntil(() -> shows(again, FilteredFragment.class, "Nemocnice na kraji"), 10000));
        host.close();

        host = new AppHost();
        AppCompatActivity home = host.startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("prima://launch?screenName=home")));
        assertTrue(host.runUntil(() -> shows(home, HomeScreenFragment.class, "Zdarma"), 10000));
        // The home deep link both opens that screen and overwrites the stored series position with
        // home's position.
        assertEquals(2, PrefUtils.getMainDrawerIndex(-1)); // the home item, header not counted
    }
}
