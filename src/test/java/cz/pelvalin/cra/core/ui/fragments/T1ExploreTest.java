package cz.pelvalin.cra.core.ui.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.MainActivity;
import cz.pelvalin.cra.core.ui.activities.SplashActivity;
import cz.pelvalin.cra.core.ui.adapters.SpinnerFilterAdapter;
import cz.pelvalin.cra.core.ui.views.CustomSpinner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class T1ExploreTest {
    AppHost host;
    @Before public void setUp() throws Exception { host = new AppHost(); }
    @After public void tearDown() { host.close(); }

    AppCompatActivity main(Intent intent) {
        host.start(SplashActivity.class, intent);
        host.runUntil(() -> host.current instanceof MainActivity, 20000);
        host.runUntil(() -> false, 1500);
        return (AppCompatActivity) host.current;
    }

    void dump(String tag, AppCompatActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("T1 " + tag + " frag=" + (f == null ? null : f.getClass().getSimpleName()) + " texts=" + AppHost.visibleTexts(main.getWindow().getDecorView()));
    }

    @Test public void dialogs() {
        AppCompatActivity main = main(null);
        for (Dialog d : ShadowDialog.getShownDialogs()) System.out.println("T1 dialog " + d.isShowing() + " " + AppHost.visibleTexts(d.getWindow().getDecorView()));
    }

    @Test public void deeplink() {
        AppCompatActivity main = main(new Intent(Intent.ACTION_VIEW, Uri.parse("prima://launch?screenName=shows")));
        dump("deeplink", main);
    }

    @Test public void filter() {
        AppCompatActivity main = main(null);
        ListView list = main.findViewById(R.id.navigation_drawer_list);
        list.performItemClick(null, 4, 4);
        host.runUntil(() -> false, 2000);
        dump("catchup", main);
        shadowOf(main).clickMenuItem(R.id.action_filter);
        host.runUntil(() -> false, 1500);
        DrawerLayout dl = main.findViewById(R.id.drawer_layout);
        System.out.println("T1 right open=" + dl.isDrawerOpen(Gravity.RIGHT));
        CustomSpinner genres = main.findViewById(R.id.genres_spinner);
        SpinnerFilterAdapter ad = (SpinnerFilterAdapter) genres.getAdapter();
        System.out.println("T1 genres=" + (ad == null ? null : ad.getCount()));
        for (int i = 0; ad != null && i < ad.getCount(); i++) System.out.println("T1 genre " + i + " " + ad.getItem(i).getTitle() + " " + ad.getItem(i).getKey());
        int idx = ad.indexOfKey("drama");
        View row = ad.getDropDownView(idx, null, new FrameLayout(main));
        row.findViewById(R.id.filter_box).performClick();
        main.findViewById(R.id.filter_apply_layout).performClick();
        host.runUntil(() -> false, 3000);
        System.out.println("T1 right open=" + dl.isDrawerOpen(Gravity.RIGHT));
        dump("filtered", main);
    }
}
