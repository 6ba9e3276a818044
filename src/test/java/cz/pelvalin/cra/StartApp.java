package cz.pelvalin.cra;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cz.pelvalin.cra.core.ui.activities.MainActivity;
import cz.pelvalin.cra.core.ui.activities.SplashActivity;

/**
 * The README's start command: opens the launcher activity under Robolectric (the app's host here) against the stand-in server,
 * runs until the main screen shows, prints the texts it shows and saves a screenshot to target/start-screen.png.
 * Its name ends in no "Test", so the test run leaves it out; run it with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        System.out.println("stand-in server: " + host.apiBase);
        host.start(SplashActivity.class, null);
        long waitMs = Long.getLong("start.waitMs", 20000L);
        host.runUntil(() -> host.current instanceof MainActivity, waitMs);
        host.runUntil(() -> false, 3000);
        Activity shown = host.current;
        System.out.println("screen: " + shown.getClass().getSimpleName());
        for (String text : AppHost.visibleTexts(shown.getWindow().getDecorView())) {
            System.out.println("  | " + text);
        }
        String png = System.getProperty("start.png", "target/start-screen.png");
        AppHost.screenshot(shown, png);
        System.out.println("screenshot: " + png);
        host.close();
    }
}
