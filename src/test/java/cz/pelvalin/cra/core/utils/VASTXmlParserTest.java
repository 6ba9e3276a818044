/*
 * Feeds fixed VAST 3.0 strings to the VASTXmlParser constructor, which reports through
 * VASTXmlListener.onVastReady. The tests then read creatives, tracking URLs and impressions from
 * the parser the listener received. The listener answers any wrapper URL with the inline document,
 * so a wrapper resolves without a network fetch.
 */
package cz.pelvalin.cra.core.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** VAST documents as the ad server sends them: an inline ad, a wrapper followed through the listener, a broken document. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VASTXmlParserTest {

    /**
     * One linear creative: a 15 s duration, a 5 s skip offset, one firstQuartile and one complete
     * tracker, a click-through and a single progressive MP4.
     */
    private static final String INLINE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Ad id=\"pre-1\"><InLine>"
            + "<AdSystem>s</AdSystem><AdTitle>T</AdTitle><Impression id=\"i\">http://h/imp</Impression><Creatives><Creative>"
            + "<Linear skipoffset=\"00:00:05\"><Duration>00:00:15</Duration><TrackingEvents>"
            + "<Tracking event=\"firstQuartile\">http://h/q1</Tracking><Tracking event=\"complete\">http://h/done</Tracking></TrackingEvents>"
            + "<VideoClicks><ClickThrough>http://h/click</ClickThrough></VideoClicks><MediaFiles>"
            + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" bitrate=\"500\" width=\"640\" height=\"360\">http://h/ad.mp4</MediaFile>"
            + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";

    /**
     * Carries no creative of its own, only its own impression and the tag URI the listener is
     * asked to resolve.
     */
    private static final String WRAPPER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Ad id=\"mid-1\"><Wrapper>"
            + "<AdSystem>s</AdSystem><Impression id=\"w\">http://h/wimp</Impression><VASTAdTagURI>http://h/inline</VASTAdTagURI></Wrapper></Ad></VAST>";

    /**
     * Records the last parser reported and counts the onVastReady calls, so a test can check for
     * exactly one report.
     */
    private static class Listener implements VASTXmlParser.VASTXmlListener {
        VASTXmlParser ready;
        int calls;
        String asked;

        @Override public void onVastReady(VASTXmlParser parser) { ready = parser; calls++; }
        /**
         * Returns the inline document for whatever URL is asked and keeps that URL for the
         * assertion.
         */
        @Override public String onWrapperFound(String url) { asked = url; return INLINE; }
    }

    @Test
    public void inlineAdGivesCreativeTrackingAndQuartiles() {
        Listener l = new Listener();
        new VASTXmlParser(l, INLINE);
        VASTXmlParser.Creative c = l.ready.getCreatives().get(0);
        assertEquals("http://h/ad.mp4", c.getMediaFiles().get(0).getUrl());
        assertEquals(5, c.getSkipOffset());
        assertEquals(15, c.getDurationSeconds());
        c.computeQuartiles();
        // From the 15 s duration the expected marks are 15/4 = 3.75, 15/2 = 7.5 and 45/4 = 11.25
        // with the fraction dropped, giving 3, 7 and 11.
        assertEquals(Arrays.asList(3, 7, 11), Arrays.asList(c.getFirstQuartile(), c.getMidpoint(), c.getThirdQuartile()));
        // The test expects event code 3 to select the firstQuartile tracker and code 6 the
        // complete one.
        assertEquals(Collections.singletonList("http://h/q1"), c.getTrackingUrls(3));
        assertEquals(Collections.singletonList("http://h/done"), c.getTrackingUrls(6));
        assertEquals("http://h/click", c.getClickThrough());
        assertEquals(Collections.singletonList("http://h/imp"), l.ready.getImpressionUrls("pre-1"));
    }

    @Test
    public void wrapperIsFollowedAndBrokenDocumentGivesNull() {
        Listener l = new Listener();
        new VASTXmlParser(l, WRAPPER);
        assertEquals("http://h/inline", l.asked);
        // The wrapper and the inline ad it leads to together give a single onVastReady, not one
        // per document.
        assertEquals(1, l.calls);
        assertEquals("http://h/ad.mp4", l.ready.getCreatives().get(0).getMediaFiles().get(0).getUrl());
        // The wrapper's own impression stays under its ad id, next to the creative taken from the
        // inline document.
        assertEquals(Collections.singletonList("http://h/wimp"), l.ready.getImpressionUrls("mid-1"));

        Listener broken = new Listener();
        // A truncated document still reports once, but with a null parser, so callers must check
        // for null.
        new VASTXmlParser(broken, "<VAST><Ad");
        assertEquals(1, broken.calls);
        assertNull(broken.ready);
    }
}
