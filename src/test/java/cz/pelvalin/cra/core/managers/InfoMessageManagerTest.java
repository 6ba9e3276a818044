/*
 * Checks InfoMessageManager both through the app and directly. The read message ids live in
 * PrefUtils and outlive an AppHost, so setUp and tearDown empty that set around each test. The
 * app-level tests start MainActivity, find the MaterialDialog that shows a given text, and confirm
 * it with its positive button. The direct test passes a list to setMessages and pulls messages one
 * at a time with nextMessage. One test swaps in a server whose catalogue holds two messages, the
 * first of which needs confirming.
 */
package cz.pelvalin.cra.core.managers;

import android.app.Dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.utils.PrefUtils;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: the info messages of init show as dialogs on the main screen; the ids of shown ones are kept so they show once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InfoMessageManagerTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        PrefUtils.setReadInfoMessageIds(Collections.<String>emptySet());
    }

    @After
    public void tearDown() {
        host.close();
        PrefUtils.setReadInfoMessageIds(Collections.<String>emptySet());
    }

    /** The shown dialog holding the text, or null (the root warning of a rooted host may show beside it). */
    private static MaterialDialog dialogWith(String text) {
        // Scans every dialog shown so far; the isShowing check skips dialogs already dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains(text)) {
                return (MaterialDialog) dialog;
            }
        }
        return null;
    }

    private void startMain() {
        host.startMain(null);
    }

    @Test
    public void initMessageShowsAsDialogOnceOnly() throws Exception {
        startMain();
        assertTrue(host.runUntil(() -> dialogWith("Vítejte v testovacím katalogu.") != null, 5000));
        dialogWith("Vítejte v testovacím katalogu.").getActionButton(DialogAction.POSITIVE).performClick();
        // Closing this host and creating a new one starts the app again, and only the stored read
        // ids connect the two runs.
        host.close();

        host = new AppHost();
        startMain();
        // A condition that never holds just runs the app for one second, giving the dialog time to
        // appear if it were going to.
        host.runUntil(() -> false, 1000);
        assertNull(dialogWith("Vítejte v testovacím katalogu."));
    }

    @Test
    public void nextMessageSkipsTheOnesShownBefore() {
        // A separate manager marks old as shown, so the skip below can only come from the stored
        // ids, not from the second manager's own state.
        new InfoMessageManager().markAsShown(message("old"));
        InfoMessageManager manager = new InfoMessageManager();
        manager.setMessages(new java.util.ArrayList<>(java.util.Arrays.asList(message("old"), message("new"), message("old"))));
        // Both copies of old are skipped and new is returned once; every later call returns null.
        assertEquals("new", manager.nextMessage().getId());
        assertNull(manager.nextMessage());
        assertNull(manager.nextMessage());
    }

    private static cz.pelvalin.cra.core.models.InfoMessage message(String id) {
        // Built with Gson from JSON, so only the id and message fields are set.
        return new com.google.gson.Gson().fromJson("{\"id\":\"" + id + "\",\"message\":\"m\"}", cz.pelvalin.cra.core.models.InfoMessage.class);
    }

    @Test
    public void messageToConfirmIsKeptUntilConfirmedThenTheNextShows() throws Exception {
        // The lambda edits the catalogue JSON before the new server serves it, adding a messages
        // array with a confirm flag on each entry.
        StubServer server = host.restartServer(catalogue -> {
            JsonArray messages = new JsonArray();
            JsonObject first = new JsonObject();
            first.addProperty("id", "terms");
            first.addProperty("message", "Přijměte nové podmínky.");
            first.addProperty("confirm", true);
            messages.add(first);
            JsonObject second = new JsonObject();
            second.addProperty("id", "news");
            second.addProperty("message", "Nový katalog.");
            second.addProperty("confirm", false);
            messages.add(second);
            catalogue.add("messages", messages);
        });
        try {
            startMain();
            assertTrue(host.runUntil(() -> dialogWith("Přijměte nové podmínky.") != null, 5000));
            // While the message that needs confirming is open, no id is stored as read and the
            // second message does not show.
            assertTrue(PrefUtils.getReadInfoMessageIds().isEmpty());
            assertNull(dialogWith("Nový katalog."));

            dialogWith("Přijměte nové podmínky.").getActionButton(DialogAction.POSITIVE).performClick();
            assertTrue(host.runUntil(() -> dialogWith("Nový katalog.") != null, 5000));
            // After confirming, the stored set holds two ids by the time the second dialog is
            // showing.
            assertEquals(2, PrefUtils.getReadInfoMessageIds().size());
        } finally {
            server.stop();
        }
    }
}
