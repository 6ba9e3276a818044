/*
 * Exercises the settings screen reached from the drawer footer. openSettingsFromStart starts the
 * main screen and clicks the footer. signInFromSettings goes through LoginActivity, confirms the
 * sub-profile dialog from inside its polling condition, and returns the login result to settings.
 * click pairs each performClick with a main-looper idle, so consecutive clicks aren't swallowed.
 * get calls the stub server's API directly with an access-token header, so the tests can check
 * what the server holds. The tests cover default values that survive reopening, device slots
 * removed and added at the server, the sub-profile switch, the opt-out page, and help and terms
 * tabs that carry a token once signed in.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.ConnectionController;
import cz.pelvalin.cra.core.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: settings from the drawer footer; values shown, kept over a restart, devices at the server, the opt-out page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Splash → Main → the drawer's settings footer → SettingsActivity. */
    public static SettingsActivity openSettingsFromStart(AppHost host) {
        Activity main = host.startMain(null);
        // Uses click rather than performClick so that the next click on the following screen still
        // registers.
        click(main.findViewById(R.id.drawer_settings));
        assertTrue(host.runUntil(() -> host.current instanceof SettingsActivity, 10000));
        return (SettingsActivity) host.current;
    }

    /** Signs in with the catalogue user through the settings' login button and LoginActivity, then returns to settings. */
    public static void signInFromSettings(AppHost host, SettingsActivity settings) {
        click(settings.findViewById(R.id.settings_login_btn));
        assertTrue(host.runUntil(() -> host.current instanceof LoginActivity, 10000));
        LoginActivity login = (LoginActivity) host.current;
        ((EditText) login.findViewById(R.id.login_username)).setText("divak@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("heslo123");
        click(login.findViewById(R.id.settings_login_btn));
        // The dialog title is read from resources, so the match follows the app's own string.
        String chooseProfile = login.getString(R.string.login_title_dialog_subprofile_selection);
        // Each poll presses the positive button if the chooser is up and only succeeds once
        // LoginActivity is finishing; a late dialog is therefore still confirmed.
        assertTrue(host.runUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof MaterialDialog && dialog.isShowing()
                    && AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains(chooseProfile)) {
                ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
            }
            return login.isFinishing();
        }, 20000));
        // Hands the login result to settings so it can redraw for the signed-in account.
        host.returnResult(settings, login);
    }

    static void click(View view) {
        view.performClick();
        // ButterKnife's click listeners take one click per main-looper pass
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(Activity activity, int id) {
        // The id must point at a CompoundButton, either a switch or a radio button.
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private static List<String> texts(Activity activity) {
        return AppHost.visibleTexts(activity.getWindow().getDecorView());
    }

    @Test
    public void settingsShowValuesAndKeepChangesAfterRestart() {
        SettingsActivity settings = openSettingsFromStart(host);
        // The result is not asserted: this only gives the switch time to load, and the assertions
        // below decide.
        host.runUntil(() -> checked(settings, R.id.settings_switch_autoplay), 2000);
        // containsAll ignores order, so these texts may appear anywhere on the screen.
        assertTrue(texts(settings).containsAll(List.of("You are not logged in", "Log in", "Version", "1.0")));
        assertTrue(checked(settings, R.id.settings_radio_quality_auto));
        assertTrue(checked(settings, R.id.settings_radio_wifi));
        assertTrue(checked(settings, R.id.settings_switch_autoplay));
        assertTrue(checked(settings, R.id.settings_connection_switch));

        // The rows are clicked, not the switches and radio buttons, so each row must update its
        // own control.
        click(settings.findViewById(R.id.settings_quality_low));
        click(settings.findViewById(R.id.settings_wifi_4g_3g));
        click(settings.findViewById(R.id.settings_autoplay));
        click(settings.findViewById(R.id.settings_allow_mobile_data));

        // A second start builds new activities, so the states below can only come from stored
        // values.
        SettingsActivity again = openSettingsFromStart(host);
        assertTrue(host.runUntil(() -> checked(again, R.id.settings_radio_quality_low), 2000));
        assertFalse(checked(again, R.id.settings_radio_quality_auto));
        assertTrue(checked(again, R.id.settings_radio_wifi_4g_3g));
        assertFalse(checked(again, R.id.settings_switch_autoplay));
        assertFalse(checked(again, R.id.settings_connection_switch));
        // what the player reads: quality buttons, play-next autoplay, the mobile-data question
        assertEquals(3, PrefUtils.getSettingsQuality());
        assertFalse(PrefUtils.getSettingsAutoplay());
        assertFalse(ConnectionController.getInstance().isPreferenceEnabled());
    }

    @Test
    public void signedInSettingsListRemoveAndAddDevicesAtServerAndSwitchSubProfile() throws Exception {
        // the device's own id, which the server doesn't know yet
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "tablet-0001");
        SettingsActivity settings = openSettingsFromStart(host);
        signInFromSettings(host, settings);
        ViewGroup items = settings.findViewById(R.id.settings_devices_items);
        // The signed-in user has two slots at the server, and this device's id is not among them.
        assertTrue(host.runUntil(() -> items.getChildCount() == 2, 10000));
        // Two used slots out of three leave one free.
        assertTrue(texts(settings).containsAll(List.of("Jana Nováková", "divak@example.com", "Log out",
                "Obývák TV", "Notebook", "1 of 3 device slots is free.")));

        // The remove button opens a confirmation dialog, taken as the latest dialog shown.
        click(items.getChildAt(0).findViewById(R.id.slotRemoveButton));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // After confirming, one row remains and the free count rises to 2 of 3.
        assertTrue(host.runUntil(() -> items.getChildCount() == 1, 10000));
        assertEquals("Notebook", ((TextView) items.getChildAt(0).findViewById(R.id.slotTitle)).getText().toString());
        assertTrue(texts(settings).contains("2 of 3 device slots are free."));

        // The server is queried directly; the response body doubles as the assertion message.
        String slots = get(host.apiBase + "user/slots/", PrefUtils.getAccessToken());
        assertFalse(slots, slots.contains("Obývák TV"));
        assertTrue(slots, slots.contains("Notebook"));

        // this device takes the freed slot under the name typed in
        click(settings.findViewById(R.id.add_device_button));
        MaterialDialog add = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The padded name must arrive trimmed: the server check below looks for the quoted string
        // "Tablet".
        add.getInputEditText().setText("  Tablet ");
        add.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(host.runUntil(() -> items.getChildCount() == 2, 10000));
        assertTrue(texts(settings).contains("Tablet (this device)"));
        assertTrue(get(host.apiBase + "user/slots/", PrefUtils.getAccessToken()).contains("\"Tablet\""));

        // The current sub-profile's name is shown before the switch.
        assertTrue(texts(settings).contains("Jana"));

        // the sub-profile switch: the chooser lists the profiles, the chosen one is shown and kept for the requests
        click(settings.findViewById(R.id.settings_change_profile_btn));
        assertTrue(host.runUntil(() -> LoginActivityTest.shownDialogWith("Děti") != null, 10000));
        MaterialDialog chooser = LoginActivityTest.shownDialogWith("Děti");
        // The chooser's custom view is a ListView; only rows already laid out are children and can
        // be clicked.
        ListView rows = (ListView) chooser.getCustomView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppHost.visibleTexts(rows.getChildAt(i)).contains("Děti")) {
                rows.getChildAt(i).performClick();
            }
        }
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(host.runUntil(() -> texts(settings).contains("Děti"), 5000));
        // The choice is stored, not only shown, so later requests can carry sp-2.
        assertEquals("sp-2", PrefUtils.getSubProfile().getSubProfileId());
    }

    @Test
    public void optOutPageOpensFromSettings() {
        SettingsActivity settings = openSettingsFromStart(host);
        click(settings.findViewById(R.id.settings_nielsen));
        assertTrue(host.runUntil(() -> host.current instanceof NielsenOptOutActivity, 10000));
        Activity optOut = host.current;
        assertTrue(texts(optOut).contains(optOut.getString(R.string.settings_nielsen)));

        click(optOut.findViewById(R.id.button_more));
        // getNextStartedActivity takes the intent off the queue; the more button must start a view
        // intent with an https address.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://"));
    }

    @Test
    public void helpOpensInBrowserTabSignedInWithAFreshToken() throws Exception {
        SettingsActivity settings = openSettingsFromStart(host);
        // a guest's help page opens as it is
        click(settings.findViewById(R.id.settings_help));
        // The help tab's intent is removed from host.outside, so the terms tab later is the one
        // read at index 0.
        assertTrue(host.runUntil(() -> !host.outside.isEmpty(), 10000));
        Intent guestTab = host.outside.remove(0);
        assertTrue(guestTab.getDataString(), guestTab.getDataString().contains("/web/r/faq/"));
        // As a guest, no headers bundle is attached to the tab.
        assertTrue(guestTab.getBundleExtra("com.android.browser.headers") == null);
        // Returns to settings before signing in there.
        host.back(settings);

        signInFromSettings(host, settings);
        click(settings.findViewById(R.id.settings_terms));
        assertTrue(host.runUntil(() -> !host.outside.isEmpty(), 10000));
        Intent tab = host.outside.get(0);
        assertTrue(tab.getDataString(), tab.getDataString().contains("/web/r/conditions/"));
        // Once signed in, the tab carries the access token as a request header.
        String token = tab.getBundleExtra("com.android.browser.headers").getString("X-OTT-Access-Token");
        // The token taken from the tab must work against the profile endpoint, so it has to be
        // valid at the server.
        assertTrue(get(host.apiBase + "user/profile", token).contains("divak@example.com"));
    }

    private static String get(String url, String token) throws Exception {
        // HttpURLConnection throws IOException from getInputStream on an error status, which fails
        // the calling test.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("X-OTT-Access-Token", token);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // The whole body is read into memory and decoded as UTF-8.
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
