package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.database.Database;
import cz.pelvalin.cra.core.models.DrawerListItem;
import cz.pelvalin.cra.core.models.alerts.AlertData;
import cz.pelvalin.cra.core.ui.activities.MainActivity;
import cz.pelvalin.cra.core.ui.activities.SplashActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.AlertsActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.EpgDetailActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.VideoPlayerActivity;
import cz.pelvalin.cra.core.ui.views.NoScrollRecyclerView;
import cz.pelvalin.cra.core.videoplayer.PlayerMode;
import cz.pelvalin.cra.core.models.prod.ProductData;
import cz.pelvalin.cra.core.utils.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: the TV guide from the drawer's live item (today's programmes of the server's channels, another day), a reminder set
 * on a programme (alerts list, database, cancel), and the alarm's notification that opens the guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EpgFragmentTest {

    private AppHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static List<String> texts(android.app.Activity activity) {
        return AppHost.visibleTexts(activity.getWindow().getDecorView());
    }

    private static String dayLabel(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, daysFromToday);
        return new SimpleDateFormat("d. M.").format(day.getTime());
    }

    /** The channel rows shown, each as the texts of its programme cells. */
    private List<List<String>> rows() {
        List<List<String>> rows = new ArrayList<>();
        ViewGroup area = main.findViewById(R.id.epg_scroll_area);
        for (int i = 0; area != null && i < area.getChildCount(); i++) {
            rows.add(AppHost.visibleTexts(area.getChildAt(i).findViewById(R.id.epgNoScrollRecyclerView)));
        }
        return rows;
    }

    private boolean rowsShowProgrammes() {
        List<List<String>> rows = rows();
        if (rows.size() != 3) {
            return false;
        }
        for (List<String> row : rows) {
            if (row.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private String selectedDay() {
        Spinner spinner = main.findViewById(R.id.epg_day_spinner);
        return AppHost.visibleTexts(spinner).toString();
    }

    private void openGuide() {
        main = host.startMain(null);
        ListView drawer = main.findViewById(R.id.navigation_drawer_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            Object item = drawer.getItemAtPosition(i);
            if (item instanceof DrawerListItem && "Live channels".equals(((DrawerListItem) item).getTitle())) {
                drawer.performItemClick(null, i, i);
            }
        }
        assertTrue(host.runUntil(this::rowsShowProgrammes, 20000));
    }

    private void nextDay() {
        switchDay(R.id.epg_table_right, dayLabel(1));
    }

    /** Taps the guide's arrow and waits for the day's rows, scrolled to that day's time. */
    private void switchDay(int arrow, String day) {
        ViewGroup area = main.findViewById(R.id.epg_scroll_area);
        View shownRow = area.getChildAt(0);
        main.findViewById(arrow).performClick();
        // the rows are built anew from the reply for that day
        assertTrue(host.runUntil(() -> selectedDay().contains(day) && area.getChildAt(0) != shownRow && rowsShowProgrammes()
                && ruler().getScrollState() == RecyclerView.SCROLL_STATE_IDLE && sportRow().getScrollState() == RecyclerView.SCROLL_STATE_IDLE, 20000));
    }

    private RecyclerView ruler() {
        return main.findViewById(R.id.epg_recycler_view_ruler);
    }

    private RecyclerView sportRow() {
        return ((ViewGroup) main.findViewById(R.id.epg_scroll_area)).getChildAt(2).findViewById(R.id.epgNoScrollRecyclerView);
    }

    /**
     * Minutes of the day at the strip's left edge, read off its leftmost cell's time and how far it lies past the edge; a
     * programme cell lies inside its item at the timeline margin that the adapter gives it.
     */
    private static float minutesAtLeftEdge(RecyclerView strip, float pixelsPerMinute) {
        View first = strip.getChildAt(0);
        String time = ((TextView) first.findViewById(R.id.epg_time)).getText().toString();
        int minutes = Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
        View cell = first.findViewById(R.id.epg_cell_layout);
        return minutes - (first.getLeft() + (cell == null ? 0 : cell.getLeft())) / pixelsPerMinute;
    }

    /** The sport channel's daily schedule in the stand-in catalogue (start hour, title). */
    private static final Object[][] SPORT = {{0, "Sportovní noviny"}, {8, "Tenis: záznam"}, {12, "Sportovní noviny"},
            {14, "Cyklistika"}, {18, "Hokejové studio"}, {21, "Góly a body"}};

    @Test
    public void guideShowsTodaysChannelsAndAnotherDay() {
        openGuide();
        assertTrue(selectedDay().contains("Today"));
        // the table is scrolled to now, so the sport row shows the programme on air
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String onAir = null;
        for (Object[] slot : SPORT) {
            if ((Integer) slot[0] <= hour) {
                onAir = (String) slot[1];
            }
        }
        assertTrue(rows().get(2).contains(onAir));
        nextDay();
    }

    @Test
    public void rulerShowsTheProgrammesHoursThroughDaySwitches() {
        openGuide();
        // ten times there and back
        for (int i = 0; i < 20; i++) {
            switchDay(i % 2 == 0 ? R.id.epg_table_right : R.id.epg_table_left, i % 2 == 0 ? dayLabel(1) : "Today");
            // an hour cell is 60 minutes wide
            float pixelsPerMinute = ruler().getChildAt(0).getWidth() / 60f;
            float apart = Math.abs(minutesAtLeftEdge(ruler(), pixelsPerMinute) - minutesAtLeftEdge(sportRow(), pixelsPerMinute)) % 1440;
            assertTrue("switch " + i + ": ruler and programmes " + apart + " minutes apart", apart < 1 || apart > 1439);
        }
    }

    @Test
    public void reminderAppearsInAlertsAndDatabaseAndCancelRemovesIt() {
        String title = openTomorrowsSecondProgramme(0);
        EpgDetailActivity detail = (EpgDetailActivity) host.current;
        assertTrue(host.runUntil(() -> texts(detail).contains(title), 10000));

        View bell = detail.findViewById(R.id.epg_notification_icon);
        bell.performClick();
        assertTrue(bell.isSelected());
        assertEquals(1, alertTitlesTomorrow().size());
        assertEquals(title, alertTitlesTomorrow().get(0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarms.getNextScheduledAlarm());

        AlertsActivity.start(detail);
        assertTrue(host.runUntil(() -> host.current instanceof AlertsActivity, 10000));
        AlertsActivity alertsScreen = (AlertsActivity) host.current;
        Spinner days = alertsScreen.findViewById(R.id.alerts_day_spinner);
        days.setSelection(1);
        assertTrue(host.runUntil(() -> texts(alertsScreen).contains(title), 10000));

        bell.performClick();
        assertFalse(bell.isSelected());
        assertTrue(alertTitlesTomorrow().isEmpty());
    }

    /**
     * Opens the guide on tomorrow and the detail of the day's second programme in the channel row; returns its title. The guide
     * opens at the time of day; that programme starts more than five minutes ahead and ends before midnight at any hour.
     */
    private String openTomorrowsSecondProgramme(int channelRow) {
        openGuide();
        nextDay();
        ViewGroup area = main.findViewById(R.id.epg_scroll_area);
        NoScrollRecyclerView row = area.getChildAt(channelRow).findViewById(R.id.epgNoScrollRecyclerView);
        row.scrollToX(0);
        assertTrue(host.runUntil(() -> row.getChildCount() > 0 && row.getChildAdapterPosition(row.getChildAt(0)) == 0, 5000));
        row.scrollToX(row.getChildAt(0).getRight());
        assertTrue(host.runUntil(() -> row.getLayoutManager().findViewByPosition(1) != null, 5000));
        View cell = row.getLayoutManager().findViewByPosition(1);
        String title = ((TextView) cell.findViewById(R.id.epg_title)).getText().toString();
        cell.findViewById(R.id.epg_cell_layout).performClick();
        assertTrue(host.runUntil(() -> host.current instanceof EpgDetailActivity, 10000));
        return title;
    }

    private static List<String> alertTitlesTomorrow() {
        Calendar start = DateUtils.clearTime(Calendar.getInstance());
        start.add(Calendar.DAY_OF_YEAR, 1);
        long from = start.getTimeInMillis();
        start.add(Calendar.DAY_OF_YEAR, 1);
        List<String> titles = new ArrayList<>();
        ArrayList<AlertData> alerts = Database.getInstance().getAlerts(from, start.getTimeInMillis());
        if (alerts != null) {
            for (AlertData alert : alerts) {
                titles.add(alert.title);
            }
        }
        return titles;
    }

    @Test
    public void firedAlarmShowsNotificationThatOpensGuide() throws Exception {
        String title = openTomorrowsSecondProgramme(1);
        EpgDetailActivity detail = (EpgDetailActivity) host.current;
        assertTrue(host.runUntil(() -> detail.findViewById(R.id.epg_notification_icon) != null
                && detail.findViewById(R.id.epg_notification_icon).hasOnClickListeners(), 10000));
        detail.findViewById(R.id.epg_notification_icon).performClick();

        // the system fires the alarm: its broadcast reaches the receiver, which deletes the row and posts the notification
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        PendingIntent operation = alarms.getNextScheduledAlarm().operation;
        operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alertTitlesTomorrow().isEmpty());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(title, shadowOf(posted.get(0)).getContentTitle().toString());

        // a second firing of the same alarm shows nothing more
        operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // tapping it opens the app through the deep link, on the guide, which plays that channel live
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("prima://epg?id=live2", tap.getDataString());
        host.start(SplashActivity.class, tap);
        MainActivity[] opened = new MainActivity[1];
        assertTrue(host.runUntil(() -> {
            if (host.current instanceof MainActivity && host.current != main
                    && ((MainActivity) host.current).getSupportFragmentManager().findFragmentByTag("container_fragment_tag") instanceof EpgFragment) {
                opened[0] = (MainActivity) host.current;
            }
            return opened[0] != null && host.current instanceof VideoPlayerActivity;
        }, 20000));
        Intent play = host.current.getIntent();
        assertEquals(PlayerMode.LIVESTREAM, play.getSerializableExtra("mode"));
        assertEquals("live2", ((ProductData) play.getParcelableExtra("productData")).getId());
    }
}
