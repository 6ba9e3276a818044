package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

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
public class T3ExploreTest {
    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        AppHost host = new AppHost();
        host.start(SplashActivity.class, null);
        host.runUntil(() -> host.current instanceof MainActivity, 20000);
        host.runUntil(() -> false, 2000);
        AppCompatActivity main = (AppCompatActivity) host.current;
        ListView list = main.findViewById(R.id.navigation_drawer_list);
        System.out.println("T3 DRAWER: " + AppHost.visibleTexts(list));
        list.performItemClick(null, 1, 1);
        host.runUntil(() -> host.current instanceof LoginActivity, 5000);
        Activity login = host.current;
        System.out.println("T3 LOGIN: " + login + " " + AppHost.visibleTexts(login.getWindow().getDecorView()));
        ((android.widget.EditText) login.findViewById(R.id.login_username)).setText("divak@example.com");
        ((android.widget.EditText) login.findViewById(R.id.login_password)).setText("heslo123");
        login.findViewById(R.id.settings_login_btn).performClick();
        host.runUntil(() -> false, 6000);
        System.out.println("T3 AFTER: finishing=" + login.isFinishing() + " " + AppHost.visibleTexts(login.getWindow().getDecorView()));
        host.close();
    }
}
