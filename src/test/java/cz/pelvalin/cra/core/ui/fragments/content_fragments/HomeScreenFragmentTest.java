/*
 * Starts the main screen in setUp and waits for the home fragment's Zdarma text, so every test
 * begins from a loaded home screen. The tests follow a carousel's show-more into its grid and back
 * again. They open the movies, series and docus sections from the drawer, checking each one's
 * fragment, a product, a carousel and the toolbar title. They also stop the server to get the kids
 * screen's Try again placeholder, which fills in once a server is back on the same port.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.ABaseActivityCore;
import cz.pelvalin.cra.core.utils.PrefUtils;
import stubs.server.StubServer;

import static org.junit.Assert.assertTrue;

/** Job: home and section screens through ABaseDrawerFragmentCore: carousels, "show more", the placeholder when the server fails. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenFragmentTest {

    private AppHost host;
    private AppCompatActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        main = host.startMain(null);
        assertTrue(host.runUntil(() -> shows(HomeScreenFragment.class, "Zdarma"), 10000));
    }

    @After
    public void tearDown() {
        host.close();
        PrefUtils.setMainDrawerIndex(-1);
    }

    private boolean shows(Class<?> screen, String text) {
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.container);
        return screen.isInstance(content) && AppHost.visibleTexts(main.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void showMoreOpensTheCarouselGridAndBackReturnsHome() {
        // Tapping a carousel's title acts as its show more and replaces home with that carousel's
        // grid.
        main.findViewById(R.id.carousel_title).performClick();
        // the grid holds the carousel's titles beyond the few the row shows
        assertTrue(host.runUntil(() -> shows(FilteredFragment.class, "Drak Bořivoj")
                && AppHost.visibleTexts(main.getWindow().getDecorView()).contains("Vaříme s Evou"), 10000));
        // Back must pop the grid off the container and bring back the home fragment with its
        // content.
        main.onBackPressed();
        assertTrue(host.runUntil(() -> shows(HomeScreenFragment.class, "Zdarma"), 10000));
    }

    @Test
    public void sectionScreensOpenFromTheDrawerWithTheirTitleAndCarousels() {
        // list rows after kids (7): movies, series, docus
        open(8, MoviesFragment.class, "Movies", "Noční hlídka", "Filmy");
        open(9, SeriesFragment.class, "Series", "Nemocnice na kraji", "Pořady");
        open(10, DocusFragment.class, "Docus", "Příběhy hradů", "Dokumenty");
    }

    private void open(int row, Class<?> screen, String title, String product, String carousel) {
        ((ListView) main.findViewById(R.id.navigation_drawer_list)).performItemClick(null, row, row);
        // title is both the failure message and the expected toolbar text, which is read through
        // main cast to ABaseActivityCore.
        assertTrue(title, host.runUntil(() -> shows(screen, product) && shows(screen, carousel)
                && title.equals(((ABaseActivityCore) main).toolbarTitle.getText().toString()), 10000));
    }

    @Test
    public void failedRequestShowsPlaceholderAndTryAgainFillsTheScreen() throws Exception {
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = host.server.port();
        host.server.stop();
        ((ListView) main.findViewById(R.id.navigation_drawer_list)).performItemClick(null, 7, 7); // kids
        assertTrue(host.runUntil(() -> shows(KidsFragment.class, "Try again"), 10000));

        // A new server on the saved port serves the same catalogue; the finally block stops it
        // even if the wait fails, since tearDown closes only the host.
        StubServer again = StubServer.start(port, Paths.get("stubs/server/catalogue.json"));
        try {
            main.findViewById(R.id.no_data_refresh_button).performClick();
            assertTrue(host.runUntil(() -> shows(KidsFragment.class, "Drak Bořivoj")
                    && !AppHost.visibleTexts(main.getWindow().getDecorView()).contains("Try again"), 10000));
        } finally {
            again.stop();
        }
    }
}
