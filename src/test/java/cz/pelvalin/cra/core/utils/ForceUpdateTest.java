/*
 * Restarts the local server with a minimum app version above this build's and starts the splash
 * screen. It checks that exactly one force-update dialog appears and stays the only one while the
 * splash keeps waiting, that it shows its message and buttons, and that Update sends a view intent
 * out of the app.
 */
package cz.pelvalin.cra.core.utils;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.ui.activities.SplashActivity;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: a server that refuses this app version (403 APP_VERSION_MISMATCH) gets the force-update dialog once, its Update opens the store, and the app goes no further. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForceUpdateTest {

    private AppHost host;
    /**
     * Kept in a field because tearDown stops this restarted server after closing the host.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The callback edits the server's catalogue JSON; a minAppVersion of 99.0.0 makes the
        // server refuse this app version.
        server = host.restartServer(catalogue -> catalogue.addProperty("minAppVersion", "99.0.0"));
    }

    @After
    public void tearDown() {
        host.close();
        server.stop();
    }

    @Test
    public void versionMismatchShowsOneUpdateDialogThatOpensTheStore() {
        host.start(SplashActivity.class, null);
        // Any dialog counts as the first sign; which dialog it is gets checked below.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        // longer than the splash waits before it asks again after a failed setup
        host.runUntil(() -> false, 9000);
        // Nine seconds on, the app is still on the splash screen and only one dialog has ever been
        // shown.
        assertTrue(host.current instanceof SplashActivity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<String> texts = AppHost.visibleTexts(dialog.getWindow().getDecorView());
        // texts.toString() is the failure message, so a mismatch lists what was actually shown.
        assertTrue(texts.toString(), texts.contains("Tato verze aplikace již není podporována. Nainstalujte si prosím novou verzi.")
                && texts.contains("Update") && texts.contains("Close"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // host.outside collects intents that leave the app; the store link is checked as a view
        // intent and its data string.
        assertTrue(host.runUntil(() -> !host.outside.isEmpty(), 10000));
        assertEquals(Intent.ACTION_VIEW, host.outside.get(0).getAction());
        assertEquals("https://store.example.com/apps/cz.smarcoms.prima", host.outside.get(0).getDataString());
    }
}
