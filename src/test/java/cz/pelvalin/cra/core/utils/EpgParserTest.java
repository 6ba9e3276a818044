/*
 * Feeds EPG replies, built as JSON strings and read with Gson, into DataUtils.EpgParser and checks
 * its output. It verifies cells per channel keyed by externalId in reply order, each with title,
 * local start label, start time and a width of scale times minutes, plus margins taken from the
 * padded range and the range itself. The default zone is set to Prague in each test and restored
 * in tearDown. Cells are also searched by time with Collections.binarySearch, the way the
 * programme on air is found.
 */
package cz.pelvalin.cra.core.utils;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

import cz.pelvalin.cra.core.models.epg.EpgChannelData;
import cz.pelvalin.cra.core.ui.adapters.EpgAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** DataUtils.EpgParser: the EPG reply (UTC times) → guide cells in device time, widths, the padded ruler range, the cell on air. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EpgParserTest {

    /**
     * Captured when the test instance is made, so tearDown can restore the zone the tests change.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
    }

    private static String programme(String title, String start, String next) {
        // end and startNext both get the next programme's start, so a channel's cells touch
        // without gaps.
        return "{\"localTitle\":\"" + title + "\",\"start\":\"" + start + "\",\"end\":\"" + next + "\",\"startNext\":\"" + next + "\"}";
    }

    private static long at(String iso) {
        return Instant.parse(iso).toEpochMilli();
    }

    @Test
    public void parsesChannelsIntoLocalCellsOnPaddedRange() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Prague"));
        String json = "[{\"externalId\":\"ch1\",\"id\":\"live1\",\"name\":\"Jedna\",\"days\":[{\"day\":\"2026-12-18\",\"programs\":["
                + programme("Zprávy", "2026-12-18T09:00:00Z", "2026-12-18T10:00:00Z") + ","
                + programme("Film", "2026-12-18T10:00:00Z", "2026-12-18T11:30:00Z") + "]}]},"
                + "{\"externalId\":\"ch2\",\"id\":\"live2\",\"name\":\"Dva\",\"days\":[{\"day\":\"2026-12-18\",\"programs\":["
                + programme("Sport", "2026-12-18T08:30:00Z", "2026-12-18T12:00:00Z") + "]}]}]";
        EpgChannelData[] channels = new Gson().fromJson(json, EpgChannelData[].class);

        // 2f is the scale: each minute of a programme is 2 units wide.
        DataUtils.EpgParser parser = new DataUtils.EpgParser(channels, 2f);

        // Channel keys keep the reply's order.
        assertEquals("[ch1, ch2]", parser.cellsByChannel.keySet().toString());
        ArrayList<EpgAdapter.EpgCell> ch1 = parser.cellsByChannel.get("ch1");
        assertEquals("Zprávy", ch1.get(0).title);
        // 09:00 UTC shows as 10:00 in the Prague zone at this time of year, UTC+1.
        assertEquals("10:00", ch1.get(0).timeLabel);
        assertEquals(at("2026-12-18T09:00:00Z"), ch1.get(0).startTime);
        // 60 minutes × 2 = 120; the 90-minute film gives 180.
        assertEquals(120, ch1.get(0).width);
        assertEquals(180, ch1.get(1).width);
        // range: earliest start 08:30Z less two hours, floored to the hour; latest end 12:00Z plus two hours
        assertEquals(at("2026-12-18T06:00:00Z"), parser.earliestStart.getTimeInMillis());
        assertEquals(at("2026-12-18T14:00:00Z"), parser.latestEnd.getTimeInMillis());
        // marginLeft counts from the range start: 06:00 to 09:00 is 180 minutes × 2 = 360.
        assertEquals(360, ch1.get(0).marginLeft);
        // marginRight runs from the last cell's end to the range end: 11:30 to 14:00 is 150
        // minutes × 2 = 300.
        assertEquals(300, ch1.get(1).marginRight);

        // the cell on air: one starting exactly now is found, the end of the last one is past it
        assertEquals(1, Collections.binarySearch(ch1, at("2026-12-18T10:00:00Z")));
        assertEquals(0, Collections.binarySearch(ch1, at("2026-12-18T09:59:00Z")));
        assertTrue(Collections.binarySearch(ch1, at("2026-12-18T11:30:00Z")) < 0);
    }

    /**
     * A channel with an empty programme list still gets its key with no cells, and a programme
     * crossing midnight into the new year keeps its full width.
     */
    @Test
    public void parsesChannelsWithoutProgrammesAndTheNewYearNight() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Prague"));
        String empty = "{\"externalId\":\"ch2\",\"days\":[{\"day\":\"2026-12-31\",\"programs\":[]}]}";
        DataUtils.EpgParser quiet = new DataUtils.EpgParser(new Gson().fromJson("[" + empty + "]", EpgChannelData[].class), 2f);
        assertTrue(quiet.cellsByChannel.get("ch2").isEmpty());

        // 23:00 to 01:30 local, across the turn of the year
        String json = "[{\"externalId\":\"ch1\",\"days\":[{\"day\":\"2026-12-31\",\"programs\":["
                + programme("Silvestr", "2026-12-31T22:00:00Z", "2027-01-01T00:30:00Z") + "]}]}," + empty + "]";
        DataUtils.EpgParser parser = new DataUtils.EpgParser(new Gson().fromJson(json, EpgChannelData[].class), 2f);
        // 22:00Z to 00:30Z the next day is 150 minutes × 2 = 300, so the change of day does not
        // cut the cell.
        assertEquals(300, parser.cellsByChannel.get("ch1").get(0).width);
        assertTrue(parser.cellsByChannel.get("ch2").isEmpty());
    }
}
