/*
 * Answers the rating card twice per card and checks the last action stored in preferences after
 * each pair. Every card is a new AppRatingView on a bare activity, and its finish callback adds it
 * to a shared list, so the list counts finished cards across the test.
 */
package cz.pelvalin.cra.core.ui.views;

import cz.pelvalin.cra.AppHost;
import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.appRating.AppRatingLastAction.ActionType;
import cz.pelvalin.cra.core.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rating card's two steps: "No" leads to feedback (mail) or snooze, "Yes" to the store or snooze. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRatingViewTest {

    private Activity activity;
    /**
     * Filled by each card's finish callback; JUnit makes a new test instance, and so a new list,
     * for each test.
     */
    private final List<View> finished = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * first and second are the ids of the buttons pressed in turn on the same card; what the
     * second press does depends on the branch the first one chose.
     */
    private AppRatingView answer(int first, int second) {
        AppRatingView view = new AppRatingView(activity, finished::add);
        view.findViewById(first).performClick();
        view.findViewById(second).performClick();
        return view;
    }

    @Test
    public void secondAnswerActsOnTheBranchChosenFirst() {
        answer(R.id.app_rating_negative_button, R.id.app_rating_positive_button);
        assertEquals(ActionType.SENT_FEEDBACK, PrefUtils.getAppRatingLastAction().performedAction);

        // Stored values are not reset between cards, so the snooze count read below is the total
        // after these three cards.
        answer(R.id.app_rating_negative_button, R.id.app_rating_negative_button);
        assertEquals(ActionType.SNOOZED, PrefUtils.getAppRatingLastAction().performedAction);
        answer(R.id.app_rating_positive_button, R.id.app_rating_negative_button);
        assertEquals(ActionType.SNOOZED, PrefUtils.getAppRatingLastAction().performedAction);
        assertEquals(3, PrefUtils.getAppRatingSnoozeCount());

        AppRatingView rated = answer(R.id.app_rating_positive_button, R.id.app_rating_positive_button);
        assertEquals(ActionType.RATED, PrefUtils.getAppRatingLastAction().performedAction);
        // Rating starts a view intent from the activity; it is only inspected, not run.
        assertEquals(android.content.Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Four cards answered, four callbacks, and the last one is the rated card itself.
        assertEquals(4, finished.size());
        assertEquals(rated, finished.get(3));
    }
}
