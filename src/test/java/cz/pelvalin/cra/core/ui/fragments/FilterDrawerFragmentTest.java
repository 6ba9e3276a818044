/*
 * Drives the main screen to the catch-up grid, opens the right-hand filter drawer from the
 * toolbar's filter item, ticks the drama genre and applies it. It then checks that the drawer is
 * gone and that the grid keeps drama titles and drops the others. tearDown closes the host and
 * resets the saved drawer index, so the next test does not start on the screen chosen here. settle
 * pairs every poll with a draw of the whole window.
 */
package cz.pelvalin.cra.core.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.adapters.SpinnerFilterAdapter;
import cz.pelvalin.cra.core.ui.views.CustomSpinner;
import cz.pelvalin.cra.core.utils.PrefUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the right filter drawer, filled from the init codebooks; apply opens the grid of the matching titles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FilterDrawerFragmentTest {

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

    /** Runs the looper and draws the screen, as drawer slides move on only while the screen is drawn. */
    private boolean settle(AppCompatActivity activity, BooleanSupplier condition) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already be laid out;
        // a zero width or height would make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        return host.runUntil(() -> {
            root.draw(canvas);
            return condition.getAsBoolean();
        }, 10000);
    }

    @Test
    public void genreChosenInDrawerChangesGridToMatchingTitles() {
        AppCompatActivity main = host.startMain(null);
        ((ListView) main.findViewById(R.id.navigation_drawer_list)).performItemClick(null, 4, 4); // catch-up
        // Row 4 is catch-up, and one of its titles on screen marks the unfiltered grid as loaded
        // before the filter item is used.
        assertTrue(host.runUntil(() -> AppHost.visibleTexts(main.getWindow().getDecorView()).contains("Poslední vlak"), 10000));

        DrawerLayout drawers = main.findViewById(R.id.drawer_layout);
        shadowOf(main).clickMenuItem(R.id.action_filter);
        assertTrue(settle(main, () -> drawers.isDrawerOpen(Gravity.RIGHT)));
        host.runUntil(() -> false, 1000); // the spinners' own posted selection callbacks run first
        assertTrue(AppHost.visibleTexts(main.findViewById(R.id.filter_drawer)).contains("Default")); // the sort's first entry
        SpinnerFilterAdapter genres = (SpinnerFilterAdapter) ((CustomSpinner) main.findViewById(R.id.genres_spinner)).getAdapter();
        // Builds the drama row straight from the spinner's adapter instead of opening its popup;
        // clicking that row's filter_box is what ticks the genre.
        View drama = genres.getDropDownView(genres.indexOfKey("drama"), null, new FrameLayout(main));
        drama.findViewById(R.id.filter_box).performClick();
        main.findViewById(R.id.filter_apply_layout).performClick();

        // The drawer must be fully hidden, not just closing, and the grid must show its Filtered
        // products header and a drama title before the checks below mean anything.
        assertTrue(settle(main, () -> !drawers.isDrawerVisible(Gravity.RIGHT)
                && AppHost.visibleTexts(main.getWindow().getDecorView()).contains("Filtered products")
                && AppHost.visibleTexts(main.getWindow().getDecorView()).contains("Nemocnice na kraji")));
        List<String> texts = AppHost.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.contains("Tichá řeka"));
        // This title was on screen in the unfiltered catch-up grid, so its absence shows that
        // applying the filter narrowed the list.
        assertFalse(texts.contains("Poslední vlak"));
        assertFalse(texts.contains("Planeta oceánů"));
    }
}
