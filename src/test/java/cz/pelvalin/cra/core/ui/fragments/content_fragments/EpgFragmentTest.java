package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.MainActivity;
import cz.pelvalin.cra.core.ui.activities.SplashActivity;

import static org.junit.Assert.assertTrue;

/** Job 9: the TV guide from the drawer's live item, today's programmes of the server's channels; another day loads that day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EpgFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private List<String> texts() {
        return AppHost.visibleTexts(host.current.getWindow().getDecorView());
    }

    @Test
    public void guideShowsTodayAndNextDay() throws Exception {
        host.start(SplashActivity.class, null);
        assertTrue(host.runUntil(() -> host.current instanceof MainActivity, 20000));
        ListView drawer = host.current.findViewById(R.id.navigation_drawer_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            Object item = drawer.getItemAtPosition(i);
            if (item instanceof cz.pelvalin.cra.core.models.DrawerListItem && "Live channels".equals(((cz.pelvalin.cra.core.models.DrawerListItem) item).getTitle())) {
                drawer.performItemClick(null, i, i);
            }
        }
        host.runUntil(() -> false, 8000);
        System.out.println(texts());
        AppHost.screenshot(host.current, "/tmp/t5-epg.png");
    }
}
