/*
 * Walks a social login end to end. installBrowser registers a browsable activity and its package
 * so AppAuth finds a browser. The drawer opens LoginActivity, and its Google button starts
 * AuthorizationManagementActivity, which the test drives by hand through an ActivityController.
 * The authorize URL is fetched over HTTP without following redirects to get the provider's
 * Location, which goes to RedirectUriReceiverActivity. The response intent it produces is handed
 * back to the management activity, and the login finishes after a dialog is confirmed, leaving an
 * access token and a user id in preferences.
 */
package cz.pelvalin.cra.core.ui.activities;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.content_activities.LoginActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.LoginActivityTest;
import cz.pelvalin.cra.core.utils.PrefUtils;

import static cz.pelvalin.cra.core.ui.activities.content_activities.LoginActivityTest.shownDialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: social login through AppAuth and the stand-in identity provider, the redirect with a code, then the code grant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OAuthResultHandlerActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The host's part: a browser on the device, which AppAuth looks for before it opens the authorize page. */
    private static void installBrowser(Application app) {
        // The ResolveInfo answers VIEW intents for http and https with the browsable category and
        // is registered against one sample http intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.browser";
        info.activityInfo.name = "com.example.browser.Browser";
        info.filter = new IntentFilter(Intent.ACTION_VIEW);
        info.filter.addCategory(Intent.CATEGORY_BROWSABLE);
        info.filter.addDataScheme("http");
        info.filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), info);
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.example.browser";
        // The package is also installed with a single signature, so package lookups for the
        // browser find it too.
        packageInfo.signatures = new Signature[]{new Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
    }

    @Test
    public void socialLoginCompletesThroughTheProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installBrowser(app);
        AppCompatActivity main = host.startMain(null);
        ((ListView) main.findViewById(R.id.navigation_drawer_list)).performItemClick(null, 2, 2);
        assertTrue(host.runUntil(() -> host.current instanceof LoginActivity, 5000));
        LoginActivity loginActivity = (LoginActivity) host.current;

        loginActivity.findViewById(R.id.google_button).performClick();
        // The first activity started after the click is AppAuth's management activity; building it
        // from that intent and calling setup makes it start the browser intent read next.
        ActivityController<AuthorizationManagementActivity> management =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // the browser opens the authorize URL the app built; the provider redirects straight back
        Uri authorize = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("Google", authorize.getQueryParameter("authMethod"));
        assertEquals("cra-android", authorize.getQueryParameter("client_id"));
        // Opening the URL directly with redirects off lets the test read the provider's 302 and
        // its Location header rather than a followed target.
        HttpURLConnection connection = (HttpURLConnection) new URL(authorize.toString()).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        assertTrue(location, location.startsWith("prima://oauth?code="));

        // the system hands the redirect to the receiver the manifest declares for it
        host.start(RedirectUriReceiverActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(location)));
        // The receiver answers the redirect by starting an intent for the management activity,
        // captured here.
        Intent response = shadowOf(app).getNextStartedActivity();
        // pause, newIntent and resume reproduce the system bringing the management activity back
        // with the response, which it then passes on to the app's handler.
        management.pause().newIntent(response).resume();
        // the provider's answer reaches the app's handler, which finishes; the login screen is in front again
        assertTrue(host.runUntil(() -> host.current instanceof OAuthResultHandlerActivity && host.current.isFinishing(), 5000));
        // Going back puts loginActivity in front again, matching the state after the handler
        // finishes.
        host.back(loginActivity);

        // The code grant leads to a dialog with the text Děti; pressing its positive button is
        // what lets the login screen finish.
        assertTrue(host.runUntil(() -> shownDialogWith("Děti") != null, 10000));
        shownDialogWith("Děti").getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(host.runUntil(loginActivity::isFinishing, 5000));
        // Both values have to be stored by the time the login screen finishes.
        assertTrue(PrefUtils.getAccessToken() != null && PrefUtils.getUserId() != null);
    }
}
