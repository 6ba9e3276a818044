/*
 * Checks two DateUtils helpers the guide relies on: the server clock offset taken from an HTTP
 * Date header, and the day filters built for a given number of days, read back through
 * SpinnerEpgAdapter to locate today.
 */
package cz.pelvalin.cra.core.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import cz.pelvalin.cra.core.models.FilterItem;
import cz.pelvalin.cra.core.ui.adapters.SpinnerEpgAdapter;

import static org.junit.Assert.assertEquals;

/** DateUtils as the guide uses it: the server time from the EPG reply's Date header, and the day strip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DateUtilsEpgTest {

    @Test
    public void serverOffsetComesFromDateHeader() {
        // Formats times as HTTP Date header values, in GMT with English day and month names.
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Ten and a half minutes ahead yields 10: the offset is whole minutes, and the extra half
        // minute leaves room for the time the test itself takes.
        String tenMinutesAhead = rfc1123.format(new Date(System.currentTimeMillis() + (10 * 60 + 30) * 1000L));
        assertEquals(10, DateUtils.getServerTimeOffsetMinutes(Collections.singletonMap("Date", tenMinutesAhead)));
        String now = rfc1123.format(new Date());
        assertEquals(0, DateUtils.getServerTimeOffsetMinutes(Collections.singletonMap("Date", now)));
        // A value that does not parse as a date gives an offset of 0 rather than an error.
        assertEquals(0, DateUtils.getServerTimeOffsetMinutes(Collections.singletonMap("Date", "yesterday")));
    }

    @Test
    public void dayStripPutsTodayWhereTheAdapterFindsIt() {
        // Keys use yyyy-MM-dd in the device's default zone, the form the filters' keys are
        // compared against.
        SimpleDateFormat key = new SimpleDateFormat("yyyy-MM-dd");
        Calendar now = Calendar.getInstance();
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);

        // the guide's 14 days: six before today
        FilterItem[] guide = DateUtils.buildDayFilters(RuntimeEnvironment.getApplication(), now, 14);
        assertEquals(14, guide.length);
        // With 14 days today sits at index 6, and the adapter finds it there.
        assertEquals(6, new SpinnerEpgAdapter(RuntimeEnvironment.getApplication(), guide).getTodayPosition());
        assertEquals("Today", guide[6].getTitle());
        assertEquals(key.format(now.getTime()), guide[6].getKey());
        assertEquals(key.format(tomorrow.getTime()), guide[7].getKey());
        // Days other than today are titled by day and month without leading zeros, e.g. 5. 3.
        assertEquals(new SimpleDateFormat("d. M.").format(tomorrow.getTime()), guide[7].getTitle());

        // the alerts list's 8 days start today
        FilterItem[] alerts = DateUtils.buildDayFilters(RuntimeEnvironment.getApplication(), now, 8);
        // With 8 days the list begins at today, so today's index is 0.
        assertEquals(0, new SpinnerEpgAdapter(RuntimeEnvironment.getApplication(), alerts).getTodayPosition());
        assertEquals(key.format(now.getTime()), alerts[0].getKey());
    }
}
