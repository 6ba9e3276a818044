/*
 * Tests the toolbar search against the local server through AppHost and holds view helpers that
 * the other screen tests reuse: text lookup over visible views, a click by shown text, starting
 * the home screen, and a full search ending on the results screen. A search types into the box,
 * waits for the hint list to show the title, submits, and waits for the browser screen to list it.
 * The tests then open a result's detail and go back, and open a series from its hint to pick a
 * season and see its episodes.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.MainActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.BrowserActivity;
import cz.pelvalin.cra.core.ui.views.SearchBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search job: the toolbar box gives hints while typing, submitting lists the server's matches, a result opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Matches whole texts only: the text must equal one of the strings AppHost.visibleTexts
     * collects under the view.
     */
    static boolean shows(View view, String text) {
        return AppHost.visibleTexts(view).contains(text);
    }

    /** Clicks the nearest clickable view holding the shown text. */
    static boolean clickText(View view, String text) {
        // A hidden view and everything under it are skipped, so text in a hidden subtree is never
        // clicked.
        if (view.getVisibility() != View.VISIBLE) return false;
        // The view's text is trimmed first, so spaces around a label do not stop the match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            // Walks up from the matching text through its parents to the first clickable one; at
            // each step a clickable carouselItem view inside that parent is clicked instead, for
            // cards whose click sits on an overlay.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) return v.performClick();
                View overlay = v.findViewById(R.id.carouselItem);
                if (overlay != null && overlay.isClickable()) return overlay.performClick();
            }
        }
        // Depth-first in child order, so the first matching text in layout order is the one
        // clicked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        // Also reached when a matching text has no clickable ancestor.
        return false;
    }

    /** From the start to the home screen filled from the server. */
    static MainActivity startMain(AppHost host) {
        MainActivity main = host.startMain(null);
        // The home screen counts as filled once the text Zdarma shows; up to 20 s is allowed for
        // the first server replies.
        assertTrue(host.runUntil(() -> shows(main, "Zdarma"), 20000));
        return main;
    }

    /** The toolbar's search box: typed text gives the title as a hint, submitted it lists the title; returns the browser showing the results. */
    static BrowserActivity search(AppHost host, MainActivity main, String typed, String title) {
        // clickMenuItem returns whether the item was handled, so a missing search action fails
        // here.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_search));
        SearchBox box = main.findViewById(R.id.searchbox);
        box.getSearch().setText(typed);
        ListView hints = main.findViewById(R.id.search_box_results);
        // The hints come from the server while typing and must contain the full title, not only
        // the typed prefix.
        assertTrue(host.runUntil(() -> hints.getChildCount() > 0 && shows(hints, title), 10000));
        box.search(box.getSearchText());
        // Submitting opens a browser screen; host.current is waited on until it is that screen and
        // shows the title.
        assertTrue(host.runUntil(() -> host.current instanceof BrowserActivity && shows(host.current, title), 10000));
        return (BrowserActivity) host.current;
    }

    @Test
    public void typingGivesHintsSubmitListsMatchesAndResultOpensDetail() throws Exception {
        MainActivity main = startMain(host);
        BrowserActivity browser = search(host, main, "Tichá", "Tichá řeka");
        assertTrue(browser.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment);
        assertTrue(clickText(browser.findViewById(R.id.container), "Tichá řeka"));
        // The result's click replaces the results with the detail fragment in the same container.
        assertTrue(host.runUntil(() -> browser.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProductDetailFragment
                && shows(browser, "Tichá řeka"), 10000));
        // back pops the stacked screen: the results again
        browser.onBackPressed();
        assertTrue(host.runUntil(() -> browser.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment
                && shows(browser, "Tichá řeka"), 10000));
    }

    @Test
    public void seriesShowsSeasonsAndEpisodes() throws Exception {
        MainActivity main = startMain(host);
        // opened from its hint in the toolbar's search box
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_search));
        ((SearchBox) main.findViewById(R.id.searchbox)).getSearch().setText("Krtkova");
        ListView hints = main.findViewById(R.id.search_box_results);
        assertTrue(host.runUntil(() -> hints.getChildCount() > 0 && shows(hints, "Krtkova dobrodružství"), 10000));
        // The title must be the first hint; it is then chosen through the list's item click.
        assertEquals("Krtkova dobrodružství", ((TextView) hints.getChildAt(0)).getText().toString());
        assertTrue(hints.performItemClick(hints.getChildAt(0), 0, 0));
        assertTrue(host.runUntil(() -> host.current instanceof BrowserActivity, 10000));
        final BrowserActivity browser = (BrowserActivity) host.current;
        // The season spinner must be visible with two entries before one is picked.
        assertTrue(host.runUntil(() -> {
            Spinner spinner = browser.findViewById(R.id.series_year_spinner);
            return spinner != null && spinner.getVisibility() == View.VISIBLE && spinner.getCount() == 2;
        }, 10000));
        ((Spinner) browser.findViewById(R.id.series_year_spinner)).setSelection(1);
        // Picking the second entry puts that entry's episode list in the container.
        assertTrue(host.runUntil(() -> browser.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EpisodesFragment
                && shows(browser, "Krtek a dáreček") && shows(browser, "Krtek a zima"), 10000));
        // each card names its season and episode number
        assertTrue(shows(browser, "1. řada, Episode 2"));
    }
}
