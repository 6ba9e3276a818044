/*
 * Exercises AppRatingManager end to end and by direct calls. The first test signs in through
 * settings, raises the opened-assets count to five and starts again from SplashActivity. It then
 * clicks through the rating card on MainActivity until the store is opened. The second test calls
 * the static counters, recordAction, sendFeedback and rateApp directly and reads their effects
 * back from PrefUtils. setUp resets the process with AppHost.freshProcess, and only the first test
 * creates a host, which is why tearDown checks for null.
 */
package cz.pelvalin.cra.core.managers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.appRating.AppRatingLastAction.ActionType;
import cz.pelvalin.cra.core.ui.activities.MainActivity;
import cz.pelvalin.cra.core.ui.activities.SplashActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.SettingsActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.SettingsActivityTest;
import cz.pelvalin.cra.core.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: app rating — counters, the prompt when the server's AppRatingConfig asks for it, rate, feedback, snooze. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRatingManagerTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
    }

    @After
    public void tearDown() throws Exception {
        if (host != null) {
            host.close();
        }
    }

    /**
     * Finds the card through its title view's parent; it returns null while the title is absent,
     * so runUntil can poll it without a NullPointerException.
     */
    private static View ratingCard(Activity activity) {
        View title = activity.findViewById(R.id.app_rating_title_textview);
        return title == null ? null : (View) title.getParent();
    }

    @Test
    public void promptShownWhenServerAsksAndRatingOpensStore() throws Exception {
        host = new AppHost();
        SettingsActivity settings = SettingsActivityTest.openSettingsFromStart(host);
        SettingsActivityTest.signInFromSettings(host, settings);
        // Waits for sign-in to store the user id before the count is raised.
        assertTrue(host.runUntil(() -> PrefUtils.getUserId() != null, 10000));
        // five assets opened in the player (the server's threshold)
        for (int i = 0; i < 5; i++) {
            AppRatingManager.incrementLaunchCount();
        }

        // Starting again from SplashActivity brings the app to MainActivity with the raised count
        // already in place.
        host.start(SplashActivity.class, null);
        assertTrue(host.runUntil(() -> host.current instanceof MainActivity && ratingCard(host.current) != null
                && AppHost.visibleTexts(host.current.getWindow().getDecorView()).contains("Do you enjoy the app?"), 20000));
        Activity main = host.current;
        assertEquals(ActionType.SHOWN, PrefUtils.getAppRatingLastAction().performedAction);
        // The feedback address is filled during this start, as the server's config carries it.
        assertEquals("feedback@example.com", AppRatingManager.getInstance().feedbackEmail);

        // The same positive button answers both steps: first the question, then the store offer
        // that replaces it in the same card.
        main.findViewById(R.id.app_rating_positive_button).performClick();
        assertTrue(AppHost.visibleTexts(ratingCard(main)).contains("Would you rate the app in the store?"));
        main.findViewById(R.id.app_rating_positive_button).performClick();

        // Rating opens an ACTION_VIEW intent whose data ends in details?id= plus the package name.
        // It also sets the sent flag and resets the asset count to 0.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=" + main.getPackageName()));
        assertEquals(ActionType.RATED, PrefUtils.getAppRatingLastAction().performedAction);
        assertTrue(PrefUtils.isAppRatingSent());
        assertEquals(0, PrefUtils.getOpenedAssetsCount());
    }

    @Test
    public void countersSnoozeWrapAndFeedbackMail() {
        AppRatingManager.incrementLaunchCount();
        // The dates 1000 ms and 61000 ms are 60 s apart, which getStats reports as the ISO-8601
        // duration PT1M0S.
        AppRatingManager.addElapsedTime(new Date(1000), new Date(61000));
        assertEquals(1, PrefUtils.getOpenedAssetsCount());
        assertEquals("PT1M0S", AppRatingManager.getStats().timeInForeground);

        // snoozes record the count before it moves on, and the count wraps after four
        int[] recorded = new int[5];
        for (int i = 0; i < 5; i++) {
            AppRatingManager.recordAction(ActionType.SNOOZED);
            recorded[i] = PrefUtils.getAppRatingLastAction().numOfOccurrences;
        }
        assertEquals("[1, 2, 3, 4, 1]", java.util.Arrays.toString(recorded));

        // A bare Activity is enough to start the chooser; feedbackEmail is set by hand because no
        // server config is loaded in this test.
        Activity screen = Robolectric.setupActivity(Activity.class);
        AppRatingManager.getInstance().feedbackEmail = "feedback@example.com";
        AppRatingManager.sendFeedback(screen);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // sendFeedback starts a chooser, so the mailto intent is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(mail);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals(ActionType.SENT_FEEDBACK, PrefUtils.getAppRatingLastAction().performedAction);
        // Feedback records SENT_FEEDBACK but leaves the rating unmarked as sent, so only rateApp
        // below stops the counters.
        assertFalse(PrefUtils.isAppRatingSent());

        // once rated, the counters are reset and no longer grow
        AppRatingManager.rateApp(screen);
        AppRatingManager.incrementLaunchCount();
        AppRatingManager.addElapsedTime(new Date(0), new Date(5000));
        assertEquals(0, PrefUtils.getOpenedAssetsCount());
        assertEquals(0L, PrefUtils.getAppForegroundTime());
    }
}
