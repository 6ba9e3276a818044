package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.MainActivity;
import cz.pelvalin.cra.core.ui.activities.SplashActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class T4ExploreTest {
    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        AppHost host = new AppHost();
        host.start(SplashActivity.class, null);
        host.runUntil(() -> host.current instanceof MainActivity, 20000);
        host.runUntil(() -> false, 2000);
        Activity main = host.current;
        View footer = main.findViewById(R.id.drawer_settings);
        System.out.println("T4 footer " + footer);
        footer.performClick();
        host.runUntil(() -> host.current instanceof SettingsActivity, 5000);
        Activity s = host.current;
        host.runUntil(() -> false, 1000);
        System.out.println("T4 SETTINGS: " + AppHost.visibleTexts(s.getWindow().getDecorView()));
        s.findViewById(R.id.settings_login_btn).performClick();
        host.runUntil(() -> host.current instanceof LoginActivity, 5000);
        Activity l = host.current;
        ((EditText) l.findViewById(R.id.login_username)).setText("divak@example.com");
        ((EditText) l.findViewById(R.id.login_password)).setText("heslo123");
        l.findViewById(R.id.settings_login_btn).performClick();
        host.runUntil(() -> l.isFinishing(), 15000);
        System.out.println("T4 LOGIN finishing=" + l.isFinishing() + " " + AppHost.visibleTexts(l.getWindow().getDecorView()));
        host.runUntil(() -> false, 3000);
        System.out.println("T4 SETTINGS2: " + AppHost.visibleTexts(s.getWindow().getDecorView()));
        host.close();
    }
}
