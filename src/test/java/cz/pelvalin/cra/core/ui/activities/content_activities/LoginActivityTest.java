/*
 * Drives password login end to end through the app host. submitLogin opens LoginActivity from a
 * guest drawer row and fills in the fields. loginFromDrawer then waits for the sub-profile dialog,
 * which shownDialogWith finds by one of its labels, confirms it, waits for LoginActivity to finish
 * and hands its result back to the main activity. The tests check the stored device slot and
 * sub-profile, the signed-in drawer and its lists, the server's messages for a wrong password or
 * empty fields, and that logout clears the tokens and user id. shownDialogWith is also called from
 * SettingsActivityTest.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import java.util.List;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: password login from the guest drawer, through the login chain, back to the signed-in drawer with the user's lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    public static List<String> texts(Activity activity) {
        // Collects visible texts from the whole decor view, so content, drawer and toolbar texts
        // all match.
        return AppHost.visibleTexts(activity.getWindow().getDecorView());
    }

    public static List<String> drawer(Activity main) {
        // Limited to the drawer list, so texts in the content area don't satisfy drawer
        // assertions.
        return AppHost.visibleTexts(main.findViewById(R.id.navigation_drawer_list));
    }

    /** Opens the login screen from the guest drawer item at the position and submits the credentials. */
    public static LoginActivity submitLogin(AppHost host, Activity main, int position, String login, String password) {
        ((ListView) main.findViewById(R.id.navigation_drawer_list)).performItemClick(null, position, position);
        // The cast below relies on this assertion having passed.
        assertTrue(host.runUntil(() -> host.current instanceof LoginActivity, 5000));
        LoginActivity loginActivity = (LoginActivity) host.current;
        ((EditText) loginActivity.findViewById(R.id.login_username)).setText(login);
        ((EditText) loginActivity.findViewById(R.id.login_password)).setText(password);
        loginActivity.findViewById(R.id.settings_login_btn).performClick();
        // The returned activity lets callers wait for an error text or for it to finish.
        return loginActivity;
    }

    public static MaterialDialog shownDialogWith(String text) {
        // Every dialog shown so far is listed, dismissed ones included, so isShowing filters out
        // old ones; the first match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains(text)) {
                // A matching dialog is assumed to be a MaterialDialog.
                return (MaterialDialog) dialog;
            }
        }
        // Null means no showing dialog has the text, which the polling conditions test for.
        return null;
    }

    /** Logs the catalogue user in from the main screen's drawer favourites item, picks the first sub-profile, and returns to the main screen. */
    public static AppCompatActivity loginToFavourites(AppHost host, AppCompatActivity main) {
        // Row 2 of the guest drawer is the favourites item; another test passes row 1.
        return loginFromDrawer(host, main, 2);
    }

    /** The same from the guest drawer item at the position. */
    private static AppCompatActivity loginFromDrawer(AppHost host, AppCompatActivity main, int position) {
        LoginActivity loginActivity = submitLogin(host, main, position, "divak@example.com", "heslo123");
        // The sub-profile chooser is recognised by one of its profile names.
        assertTrue(host.runUntil(() -> shownDialogWith("Děti") != null, 10000));
        // Confirming without tapping a row keeps the preselected profile, which the first test
        // expects to be sp-1.
        shownDialogWith("Děti").getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(host.runUntil(loginActivity::isFinishing, 5000));
        // Delivers the finished LoginActivity's result to the main activity; without it the main
        // screen is not told about the sign-in.
        host.returnResult(main, loginActivity);
        return main;
    }

    @Test
    public void passwordLoginShowsSignedInDrawerWithFavouritesAndWatchList() {
        // the device is the one the server knows as the user's "Notebook" slot
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "web-0002");
        AppCompatActivity main = host.startMain(null);
        // A guest sees the sign-in prompt in place of the favourites item.
        assertTrue(drawer(main).contains("Sign in to see your favourites"));

        AppCompatActivity signedIn = loginToFavourites(host, main);
        // The slot id comes from the server's match for the device id set above.
        assertEquals("slot-2", PrefUtils.getDeviceSlotId());
        assertEquals("sp-1", PrefUtils.getSubProfile().getSubProfileId());
        assertTrue(host.runUntil(() -> drawer(signedIn).contains("Favorites") && drawer(signedIn).contains("Continue watching"), 5000));
        // back where the user came from: the favourites from the server
        assertTrue(host.runUntil(() -> texts(signedIn).contains("Tichá řeka") && texts(signedIn).contains("Nemocnice na kraji"), 10000));

        ((ListView) signedIn.findViewById(R.id.navigation_drawer_list)).performItemClick(null, 1, 1);
        // Row 1 shows the watch list, which holds "Poslední vlak".
        assertTrue(host.runUntil(() -> texts(signedIn).contains("Poslední vlak"), 10000));
    }

    @Test
    public void favouritesRightAfterSigningInFromWatchingShowOnlyTheirOwnReplies() {
        // Signing in from row 1 leaves the main screen on that row's content before switching to
        // favourites.
        AppCompatActivity main = loginFromDrawer(host, host.startMain(null), 1);
        ListView list = main.findViewById(R.id.navigation_drawer_list);
        list.performItemClick(null, 2, 2);
        assertTrue(host.runUntil(() -> texts(main).contains("Tichá řeka"), 10000));
        // a watch-list reply for another screen must not fill the favourites
        Controller.requestWatchList(0);
        // assertFalse means the text must stay absent for the whole wait, not just at its start.
        assertFalse(host.runUntil(() -> texts(main).contains("Poslední vlak"), 3000));

        list.performItemClick(null, 1, 1);
        // The watch list must replace the favourites, not be added to them.
        assertTrue(host.runUntil(() -> texts(main).contains("Poslední vlak") && !texts(main).contains("Tichá řeka"), 10000));
    }

    @Test
    public void wrongPasswordOrEmptyFieldsShowTheServersError() {
        AppCompatActivity main = host.startMain(null);
        // With a wrong password the login screen stays open and shows the server's text.
        LoginActivity loginActivity = submitLogin(host, main, 2, "divak@example.com", "spatne");
        assertTrue(host.runUntil(() -> texts(loginActivity).contains("Nesprávný e-mail nebo heslo."), 10000));

        ((EditText) loginActivity.findViewById(R.id.login_password)).setText("");
        loginActivity.findViewById(R.id.settings_login_btn).performClick();
        assertTrue(host.runUntil(() -> texts(loginActivity).contains("Vyplňte e-mail a heslo."), 10000));
        // Neither error finished the screen or stored an access token.
        assertTrue(!loginActivity.isFinishing() && PrefUtils.getAccessToken() == null);
    }

    @Test
    public void logoutClearsTheAccountAndReturnsTheGuestDrawer() {
        AppCompatActivity main = loginToFavourites(host, host.startMain(null));
        assertTrue(host.runUntil(() -> texts(main).contains("Tichá řeka"), 10000));

        // While signed in, the same button on the login screen reads "Log out".
        LoginActivity.startLogin(main);
        assertTrue(host.runUntil(() -> host.current instanceof LoginActivity && texts(host.current).contains("Log out"), 5000));
        LoginActivity loginActivity = (LoginActivity) host.current;
        loginActivity.findViewById(R.id.settings_login_btn).performClick();
        // Logout finishes the screen at once, without waiting on the network.
        assertTrue(loginActivity.isFinishing());
        host.returnResult(main, loginActivity);

        assertTrue(host.runUntil(() -> drawer(main).contains("Sign in to see your favourites"), 5000));
        // All three stored account values must be cleared, not only the access token.
        assertTrue(PrefUtils.getAccessToken() == null && PrefUtils.getRefreshToken() == null && PrefUtils.getUserId() == null);
    }
}
