/*
 * Schedules a live-stream reminder through NotificationController after AppHost.freshProcess
 * resets the process. The result is then read from Database, the shadow AlarmManager and the
 * shadow NotificationManager. The alarm's PendingIntent is sent twice, and the main looper is
 * idled after each send so the delivery is handled before anything is checked. The expected end
 * state is no alert row left in the window and exactly one posted notification, whose content
 * intent carries the product id.
 */
package cz.pelvalin.cra.core.controller;

import cz.pelvalin.cra.AppHost;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import cz.pelvalin.cra.core.database.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live-stream reminder (set from a product detail): row and alarm 5 minutes ahead; the alarm deletes the row and posts one notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationControllerTest {

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
    }

    @Test
    public void liveStreamAlarmShowsOneNotificationLinkingToProduct() throws Exception {
        // The stream starts one hour ahead, so the reminder at start minus 300000 ms, five minutes
        // earlier, still lies in the future.
        long start = System.currentTimeMillis() + 3600000L;
        assertTrue(NotificationController.getInstance().addLiveStreamNotification("live1", "Kanál Jedna", start, start + 3600000L, null));
        // The window from one minute before the start to two hours after it covers the stream's
        // row.
        assertEquals(1, Database.getInstance().getAlerts(start - 60000L, start + 7200000L).size());
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(start - 300000L, alarm.triggerAtTime);

        PendingIntent operation = alarm.operation;
        operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The second send checks that an alarm arriving after its row is gone posts nothing more:
        // the count stays at one.
        operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, Database.getInstance().getAlerts(start - 60000L, start + 7200000L).size());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Kanál Jedna", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("prima://productData?id=live1", shadowOf(posted.get(0).contentIntent).getSavedIntent().getDataString());
    }
}
