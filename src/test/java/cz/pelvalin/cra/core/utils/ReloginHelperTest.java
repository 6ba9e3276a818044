/*
 * Drives the app through AppHost: each test logs in to the favourites screen and waits for its
 * content. It then expires the tokens on the host's API and clicks the second drawer item, so the
 * next request meets the expired token. One test checks that the replayed request shows its
 * content under a new access token. The other first plants an unknown refresh token, then checks
 * that the app lands on LoginActivity with no access token stored.
 */
package cz.pelvalin.cra.core.utils;

import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.content_activities.LoginActivity;

import cz.pelvalin.cra.core.ui.activities.content_activities.LoginActivityTest;

import static cz.pelvalin.cra.core.ui.activities.content_activities.LoginActivityTest.loginToFavourites;
import static cz.pelvalin.cra.core.ui.activities.content_activities.LoginActivityTest.texts;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: an expired access token is refreshed on 401 and the queued request replayed; a failed refresh logs out to the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReloginHelperTest {

    /**
     * Created anew for every test and closed after it, so no login state or token carries over
     * from one test to the next.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * HttpURLConnection sends nothing until the response is read, so the getResponseCode check
     * both fires the POST and fails the test if the host refuses it.
     */
    private void expireTokens() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(host.apiBase + "_expire").openConnection();
        connection.setRequestMethod("POST");
        assertTrue(connection.getResponseCode() == 200);
        connection.disconnect();
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestReplayed() throws Exception {
        AppCompatActivity main = loginToFavourites(host, host.startMain(null));
        assertTrue(host.runUntil(() -> texts(main).contains("Tichá řeka"), 10000));
        // Read before expiring, so the comparison after the replay can tell a refreshed token from
        // the old one reused.
        String oldToken = PrefUtils.getAccessToken();
        expireTokens();

        ((ListView) main.findViewById(R.id.navigation_drawer_list)).performItemClick(null, 1, 1);
        // runUntil gives false once the 15000 ms pass without the text appearing, and the
        // assertion turns that into a failure.
        assertTrue(host.runUntil(() -> texts(main).contains("Poslední vlak"), 15000));
        assertNotEquals(oldToken, PrefUtils.getAccessToken());
    }

    @Test
    public void failedRefreshLogsOutToTheLoginScreen() throws Exception {
        AppCompatActivity main = loginToFavourites(host, host.startMain(null));
        assertTrue(host.runUntil(() -> texts(main).contains("Tichá řeka"), 10000));
        expireTokens();
        // the server no longer knows the stored refresh token
        PrefUtils.getPrefs().edit().putString(PrefUtils.refreshToken, "revoked").commit();

        ((ListView) main.findViewById(R.id.navigation_drawer_list)).performItemClick(null, 1, 1);
        // The refresh cannot succeed with the planted token, so reaching LoginActivity is the
        // logout path; the access token must also be gone.
        assertTrue(host.runUntil(() -> host.current instanceof LoginActivity, 15000));
        assertNull(PrefUtils.getAccessToken());
    }
}
