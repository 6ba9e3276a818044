/*
 * Resolves each push action through the package manager to check which service the manifest binds
 * it to. It then builds and starts that service with Robolectric and looks for the service's log
 * line in ShadowLog. deliver returns the resolved intent, so the intent checked against the
 * manifest is the same one handed to the service.
 */
package cz.pelvalin.cra.core.services;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import cz.pelvalin.cra.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Push: the manifest hands a message and a new token to the app's services, which run their code (a log line each). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushServicesTest {

    private static Intent deliver(String action, Class<?> service) {
        // setPackage limits resolution to this app, so a service from another package cannot
        // satisfy the check.
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        assertEquals(service.getName(), info.serviceInfo.name);
        return intent;
    }

    private static boolean logged(String tag, String msg) {
        // Requires the whole message to match exactly under that tag; a prefix or substring does
        // not count.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void messageAndNewTokenReachTheirServices() {
        Intent message = deliver("com.google.firebase.MESSAGING_EVENT", CloudMessagingService.class).putExtra("title", "Nový díl");
        // create followed by startCommand with flags 0 and start id 1 runs the service the way a
        // started delivery would.
        Robolectric.buildService(CloudMessagingService.class, message).create().startCommand(0, 1);
        assertTrue(logged("CloudMessagingService", "Some message has been received"));

        Intent token = deliver("com.google.firebase.INSTANCE_ID_EVENT", FirebaseIdService.class);
        Robolectric.buildService(FirebaseIdService.class, token).create().startCommand(0, 1);
        // With notifications disabled in the build config, the token service logs that it skipped
        // fetching, and that line is the expected outcome.
        assertTrue(logged(App.TAG, "FCM token gaining skipped. Notification are disabled in Build Config"));
    }
}
