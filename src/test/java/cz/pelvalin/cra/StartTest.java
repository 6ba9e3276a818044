/*
 * Drives the app from SplashActivity to MainActivity through an AppHost that setUp creates with a
 * running server and tearDown closes. One test waits until the home screen shows a known carousel
 * text. The other stops that server before starting and waits for either error text on the splash
 * screen. It then starts a new StubServer on the same port from the catalogue file and expects the
 * app to go on to MainActivity.
 */
package cz.pelvalin.cra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;

import cz.pelvalin.cra.core.ui.activities.MainActivity;
import cz.pelvalin.cra.core.ui.activities.SplashActivity;
import stubs.server.StubServer;

import static org.junit.Assert.assertTrue;

/** Job 1: App → SplashActivity (setup, init) → MainActivity with the home carousels; a failed setup shows the error and asks again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void startReachesHomeWithCarouselsFromServer() {
        host.start(SplashActivity.class, null);
        assertTrue(host.runUntil(() -> host.current instanceof MainActivity
                && AppHost.visibleTexts(host.current.getWindow().getDecorView()).contains("Zdarma"), 20000));
    }

    @Test
    public void failedSetupShowsErrorAndAsksAgain() throws Exception {
        // The port is read before stopping so the second server can listen on the same port the
        // app was given.
        int port = host.server.port();
        host.server.stop();
        SplashActivity splash = host.start(SplashActivity.class, null);
        assertTrue(host.runUntil(() -> AppHost.visibleTexts(splash.getWindow().getDecorView()).contains("No internet connection")
                || AppHost.visibleTexts(splash.getWindow().getDecorView()).contains("Something went wrong. Please try again."), 5000));
        // The server is started only after an error text is visible, so reaching MainActivity
        // afterwards shows setup ran again after failing.
        StubServer again = StubServer.start(port, Paths.get("stubs/server/catalogue.json"));
        try {
            assertTrue(host.runUntil(() -> host.current instanceof MainActivity, 15000));
        } finally {
            // Stopped in finally, so a failed wait does not leave the port bound for later tests.
            again.stop();
        }
    }
}
