/*
 * Drives the product detail screen end to end under Robolectric against the local server that
 * AppHost runs. Each test gets a fresh AppHost and reaches a detail either through the toolbar
 * search, using SearchFragmentTest's helpers, or from the home screen. It then checks the
 * favourite toggle, a guest's sign-in from the favourite snackbar, the parental PIN dialog, and
 * the info page and play button. Signing in goes through the real login screen and waits for the
 * account values to be stored before confirming the sub-profile. Favourites are read straight from
 * the server's user/fav/ endpoint with the stored access token, so assertions see the server's
 * state and not only the icon.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cz.pelvalin.cra.App;
import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.MainActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.BrowserActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.LoginActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.VideoPlayerActivity;
import cz.pelvalin.cra.core.models.play.ProductPlayerData;
import cz.pelvalin.cra.core.utils.PrefUtils;
import cz.pelvalin.cra.core.ui.activities.content_activities.LoginActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product detail jobs for a signed-in user: the favourite toggle at the server, and the parental PIN gate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductDetailFragmentTest {

    /**
     * Created anew before each test and closed after it; every helper that moves between screens
     * goes through it.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        // Puts the PIN requirement back on after each test, so a test that changes it does not
        // leave its value for the next one.
        App.setPinRequired(true);
    }

    /** Signs the catalogue user in through the app's login screen, as the drawer's login item does. */
    private MainActivity startSignedIn() {
        // Waits for the home screen to fill from the server before the login screen is started
        // over it.
        MainActivity main = SearchFragmentTest.startMain(host);
        signIn(host.start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)));
        // Returns to the main screen, which the login screen was started on top of.
        host.back(main);
        return main;
    }

    /** Submits the catalogue user's credentials on the login screen and picks the first sub-profile; the screen finishes. */
    private void signIn(LoginActivity login) {
        ((EditText) login.findViewById(R.id.login_username)).setText("divak@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("heslo123");
        // performClick returns true only when the button has a click listener, so this also
        // asserts the button is wired.
        assertTrue(login.findViewById(R.id.settings_login_btn).performClick());
        // The paid level and the parental limit of 15 are stored only once the login reply has
        // been handled; waiting on them, rather than on the screen, keeps the next step from
        // running before the login is done.
        assertTrue(host.runUntil(() -> PrefUtils.hasPaidLevel() && PrefUtils.getParentalControlLimit() == 15, 15000));
        // the login ends with the sub-profile choice; a later dialog must not meet it
        assertTrue(host.runUntil(() -> LoginActivityTest.shownDialogWith("Děti") != null, 15000));
        // The positive button accepts the sub-profile choice, after which the login screen
        // finishes itself, as the next wait checks.
        LoginActivityTest.shownDialogWith("Děti").getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(host.runUntil(login::isFinishing, 10000));
    }

    /**
     * Returns the raw JSON body of the signed-in user's favourites, fetched with the access token
     * the app stored; getInputStream throws on an error status, which fails the calling test.
     */
    private String serverFavourites() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.apiBase + "user/fav/").openConnection();
        c.setRequestProperty("X-OTT-Access-Token", PrefUtils.getAccessToken());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Resource id the view's drawable was created from, read through the Robolectric shadow;
     * comparing it with R.drawable ids tells the active favourite icon from the inactive one.
     */
    public static int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Title m1 starts as a favourite at the server; each click flips both the icon and the
     * server's list, and the server is checked only after the icon has changed.
     */
    @Test
    public void favouriteToggleRemovesAndAddsAtServer() throws Exception {
        MainActivity main = startSignedIn();
        // The id is matched as raw text in the JSON body, so no parsing is needed.
        assertTrue(serverFavourites().contains("\"id\":\"m1\""));
        BrowserActivity browser = SearchFragmentTest.search(host, main, "Tichá", "Tichá řeka");
        assertTrue(SearchFragmentTest.clickText(browser.findViewById(R.id.container), "Tichá řeka"));
        // The favourite icon exists only once the detail is built, hence the null check before its
        // drawable is read.
        assertTrue(host.runUntil(() -> browser.findViewById(R.id.movie_icon_favorite) != null
                && iconOf(browser.findViewById(R.id.movie_icon_favorite)) == R.drawable.ic_favorite_detail_active, 10000));
        ImageView fav = browser.findViewById(R.id.movie_icon_favorite);
        fav.performClick();
        assertTrue(host.runUntil(() -> iconOf(fav) == R.drawable.ic_favorite_detail, 10000));
        assertFalse(serverFavourites().contains("\"id\":\"m1\""));
        fav.performClick();
        assertTrue(host.runUntil(() -> iconOf(fav) == R.drawable.ic_favorite_detail_active, 10000));
        assertTrue(serverFavourites().contains("\"id\":\"m1\""));
    }

    /**
     * A guest taps the favourite, which offers sign-in in a snackbar; after signing in, the result
     * returns to the same detail, and a tap there now adds m4 at the server.
     */
    @Test
    public void guestSignsInFromFavouriteAndComesBackToTheSameDetail() throws Exception {
        BrowserActivity browser = openFromHome("Letní prázdniny", "Letní prázdniny");
        browser.findViewById(R.id.movie_icon_favorite).performClick();
        // The snackbar's action view appears only after the tap, and it is what leads to the login
        // screen.
        assertTrue(host.runUntil(() -> browser.findViewById(R.id.snackbar_action) != null, 5000));
        browser.findViewById(R.id.snackbar_action).performClick();
        assertTrue(host.runUntil(() -> host.current instanceof LoginActivity, 5000));
        LoginActivity login = (LoginActivity) host.current;
        signIn(login);
        // returnResult hands the login screen's result to the browser; the one-second run below
        // has a condition that never holds and its result is ignored, so it only lets that
        // result's work run.
        host.returnResult(browser, login);
        // what the sign-in's result sets off has run: the detail is still the product's
        host.runUntil(() -> false, 1000);
        // The container must still hold the same product's detail, not another screen.
        assertTrue(showsDetailOf(browser, "Letní prázdniny"));
        ImageView fav = browser.findViewById(R.id.movie_icon_favorite);
        fav.performClick();
        assertTrue(host.runUntil(() -> iconOf(fav) == R.drawable.ic_favorite_detail_active, 10000));
        assertTrue(serverFavourites().contains("\"id\":\"m4\""));
    }

    /** From the start, opens the title's detail from the home screen; returns the screen once its detail shows the text. */
    private BrowserActivity openFromHome(String title, String shown) {
        MainActivity main = SearchFragmentTest.startMain(host);
        // Clicks the title's text anywhere in the main window; clickText walks up from it to the
        // clickable card.
        assertTrue(SearchFragmentTest.clickText(main.getWindow().getDecorView(), title));
        assertTrue(host.runUntil(() -> host.current instanceof BrowserActivity, 10000));
        BrowserActivity browser = (BrowserActivity) host.current;
        // The shown text can be any text of the detail, such as a genre line, not only the title.
        assertTrue(host.runUntil(() -> showsDetailOf(browser, shown), 10000));
        return browser;
    }

    /**
     * True only when the container holds the detail fragment and the text is visible anywhere in
     * the window; the text alone would also match the search results that list the title.
     */
    private static boolean showsDetailOf(BrowserActivity browser, String title) {
        return browser.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProductDetailFragment
                && SearchFragmentTest.shows(browser, title);
    }

    /**
     * Polled until the PIN dialog is up: the latest dialog counts only if it is a showing
     * MaterialDialog whose custom view has the first PIN field, otherwise null is returned.
     */
    private static View pinDialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof MaterialDialog) || !dialog.isShowing()) return null;
        View custom = ((MaterialDialog) dialog).getCustomView();
        return custom != null && custom.findViewById(R.id.pin_number_1) != null ? custom : null;
    }

    /**
     * Puts the first four characters of pin one per field, so pin must be at least four long, then
     * presses the positive button of the latest dialog, which must still be the PIN dialog.
     */
    private static void enterPin(View pinView, String pin) {
        int[] ids = {R.id.pin_number_1, R.id.pin_number_2, R.id.pin_number_3, R.id.pin_number_4};
        for (int i = 0; i < 4; i++) ((TextView) pinView.findViewById(ids[i])).setText(pin.substring(i, i + 1));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * A wrong PIN keeps the dialog open with its error text and leaves the search results in
     * place; the same dialog then takes the right PIN and the detail opens.
     */
    @Test
    public void restrictedTitleOpensOnlyWithRightPin() throws Exception {
        // Set here so the test does not depend on the flag's starting value.
        App.setPinRequired(true);
        MainActivity main = startSignedIn();
        BrowserActivity browser = SearchFragmentTest.search(host, main, "Noční", "Noční hlídka");
        assertTrue(SearchFragmentTest.clickText(browser.findViewById(R.id.container), "Noční hlídka"));
        assertTrue(host.runUntil(() -> pinDialogView() != null, 10000));
        View pinView = pinDialogView();
        enterPin(pinView, "0000");
        // Both the error text and the dialog's content must be visible: the dialog is still up and
        // asking again.
        assertTrue(host.runUntil(() -> pinView.findViewById(R.id.invalidPinText).getVisibility() == View.VISIBLE
                && pinView.findViewById(R.id.content).getVisibility() == View.VISIBLE, 10000));
        // The detail has not opened: the results still fill the container.
        assertTrue(browser.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment);
        // pinView is reused because the same dialog stays open after the wrong entry.
        enterPin(pinView, "1234");
        assertTrue(host.runUntil(() -> showsDetailOf(browser, "Noční hlídka"), 10000));
    }

    /** Runs the main looper without starting the activities the app asks for, until the condition holds. */
    private static boolean idleUntil(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Real-time deadline: each round advances Robolectric's main looper by 20 ms of clock
        // time, then sleeps 20 ms so background threads can progress; the condition is tested once
        // more after the deadline.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * Opens the info page twice, the second time from the detail rebuilt after back, then checks
     * that play starts the player with streams from the local server for m4.
     */
    @Test
    public void infoPageShowsCastAndThemesAndPlayStartsPlayerWithServersStreams() throws Exception {
        BrowserActivity browser = openFromHome("Letní prázdniny", "Komedie / Rodinný");
        // the second opening comes from the rebuilt detail view, which keeps the loaded reply
        for (int opening = 0; opening < 2; opening++) {
            browser.findViewById(R.id.movie_icon_info).performClick();
            // The info page must show two cast names and a theme from the server's reply.
            assertTrue(host.runUntil(() -> browser.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProductInfoDetailFragment
                    && SearchFragmentTest.shows(browser, "Lucie Černá") && SearchFragmentTest.shows(browser, "Eva Horáková")
                    && SearchFragmentTest.shows(browser, "Přátelství"), 10000));
            // Back pops the info page, and the detail with its play icon comes back.
            browser.onBackPressed();
            assertTrue(host.runUntil(() -> browser.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProductDetailFragment
                    && browser.findViewById(R.id.movie_icon_play) != null, 10000));
        }
        browser.findViewById(R.id.movie_icon_play).performClick();
        // the player screen is another job's: only the intent it is started with is checked here
        assertTrue(idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        // getNextStartedActivity takes the intent that peekNextStartedActivity only looked at, so
        // it is read exactly once.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        ProductPlayerData playerData = started.getParcelableExtra("productPlayerData");
        // The first stream URL must point at the local server's media path for m4, so the streams
        // are the server's.
        assertTrue(playerData.getStreamInfos()[0].getUrl().startsWith("http://127.0.0.1:" + host.server.port() + "/media/m4/"));
    }
}
