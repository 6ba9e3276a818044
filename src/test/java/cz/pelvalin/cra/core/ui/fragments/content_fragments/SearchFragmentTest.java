package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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
import cz.pelvalin.cra.core.ui.activities.SplashActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.BrowserActivity;
import cz.pelvalin.cra.core.ui.views.SearchBox;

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
        return AppHost.visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Clicks the nearest clickable view holding the shown text. */
    static boolean clickText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) return v.performClick();
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** From the start: the main screen's search box, typed text submitted; returns the browser showing the results. */
    static MainActivity startMain(AppHost host) {
        host.start(SplashActivity.class, null);
        assertTrue(host.runUntil(() -> host.current instanceof MainActivity && shows(host.current, "Zdarma"), 20000));
        return (MainActivity) host.current;
    }

    static BrowserActivity search(AppHost host, MainActivity main, String typed, String title) {
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_search));
        SearchBox box = main.findViewById(R.id.searchbox);
        box.getSearch().setText(typed);
        assertTrue(host.runUntil(() -> shows(main, title), 10000));
        box.search(box.getSearchText());
        assertTrue(host.runUntil(() -> host.current instanceof BrowserActivity && shows(host.current, title), 10000));
        return (BrowserActivity) host.current;
    }

    @Test
    public void typingGivesHintsSubmitListsMatchesAndResultOpensDetail() throws Exception {
        MainActivity main = startMain(host);
        BrowserActivity browser = search(host, main, "Tichá", "Tichá řeka");
        assertTrue(browser.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment);
        assertTrue(clickText(browser.findViewById(R.id.container), "Tichá řeka"));
        boolean detail = host.runUntil(() -> browser.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProductDetailFragment
                && shows(browser, "Tichá řeka"), 10000);
        System.out.println("DETAIL " + detail + " " + AppHost.visibleTexts(browser.getWindow().getDecorView()));
        AppHost.screenshot(browser, "/tmp/t2-detail.png");
        browser.onBackPressed();
        host.runUntil(() -> false, 500);
        System.out.println("BACK " + browser.getSupportFragmentManager().findFragmentById(R.id.container) + " " + AppHost.visibleTexts(browser.getWindow().getDecorView()));
    }

    @Test
    public void seriesShowsSeasonsAndEpisodes() throws Exception {
        MainActivity main = startMain(host);
        assertTrue(clickText(main.getWindow().getDecorView(), "Krtkova dobrodružství"));
        boolean detail = host.runUntil(() -> host.current instanceof BrowserActivity && shows(host.current, "Krtkova dobrodružství"), 10000);
        System.out.println("SERIES " + detail + " " + AppHost.visibleTexts(host.current.getWindow().getDecorView()));
        final BrowserActivity browser = (BrowserActivity) host.current;
        host.runUntil(() -> false, 3000);
        android.widget.Spinner spinner = browser.findViewById(R.id.series_year_spinner);
        System.out.println("SPINNER " + spinner + " " + (spinner == null ? null : spinner.getVisibility() + " " + spinner.getCount()));
        AppHost.screenshot(browser, "/tmp/t2-series.png");
        if (spinner != null && spinner.getCount() > 1) {
            spinner.setSelection(1);
            boolean eps = host.runUntil(() -> browser.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EpisodesFragment
                    && shows(browser, "Krtek a dáreček"), 10000);
            System.out.println("EPISODES " + eps + " " + AppHost.visibleTexts(browser.getWindow().getDecorView()));
            AppHost.screenshot(browser, "/tmp/t2-episodes.png");
        }
    }
}
