/*
 * Checks which button FlatButtonGroup selects for each saved quality setting, for both the
 * four-button and the three-button sets. A group built on a bare activity reports its selection
 * through its listener, and the first value reported is compared.
 */
package cz.pelvalin.cra.core.ui.utils;

import cz.pelvalin.cra.AppHost;
import android.app.Activity;

import org.apmem.tools.layouts.FlowLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cz.pelvalin.cra.core.utils.PrefUtils;

import static org.junit.Assert.assertEquals;

/** The player's quality buttons start at the quality chosen in settings (0 auto, 1 high, 2 middle, 3 low). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FlatButtonGroupTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** The value the player is handed for the saved quality, with the buttons createQualityButtons makes (auto, low, [middle,] high). */
    private Object chosen(String... qualities) {
        ArrayList<FlatButtonGroup.ButtonObj> buttons = new ArrayList<>();
        for (String quality : qualities) {
            // Label and value are the same string, so the reported value names the button.
            buttons.add(new FlatButtonGroup.ButtonObj(quality, quality));
        }
        List<Object> picked = new ArrayList<>();
        // selectSavedButton fires the listener; the first recorded value is the selection, and
        // get(0) throws if the listener never fired.
        new FlatButtonGroup(activity, new FlowLayout(activity), buttons, (index, value) -> picked.add(value)).selectSavedButton();
        return picked.get(0);
    }

    @Test
    public void savedQualityPicksItsButton() {
        String[] four = {"auto", "low", "middle", "high"};
        String[] three = {"auto", "low", "high"};
        String[] expectedFour = {"auto", "high", "middle", "low"};
        // Without a middle button, saved 2 (middle) falls to high: saved 2 gives middle with four
        // buttons and high with three.
        String[] expectedThree = {"auto", "high", "high", "low"};
        for (int saved = 0; saved < 4; saved++) {
            PrefUtils.setSettingsQuality(saved);
            assertEquals("saved " + saved, expectedFour[saved], chosen(four));
            assertEquals("saved " + saved, expectedThree[saved], chosen(three));
        }
    }
}
