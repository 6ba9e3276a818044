package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.SplashActivity;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.ProductDetailFragment;
import cz.pelvalin.cra.core.ui.views.TimeshiftControl;
import cz.pelvalin.cra.core.videoplayer.PlayerWrapper;
import stubs.server.StubServer;

import static cz.pelvalin.cra.core.ui.fragments.content_fragments.ProductDetailFragmentTest.iconOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Player jobs: a product from its detail page with its pre-roll ad, beats and play-next; a film's qualities and previews; a mid-roll; a live channel with timeshift. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoPlayerActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The server's record of beats and ad tracking hits. */
    private String events() {
        try (InputStream in = new URL(host.apiBase + "_events").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the product's detail page from the start (its deep link) and presses play; returns the player. */
    private VideoPlayerActivity play(String id, String title) {
        host.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("prima://productDetail?id=" + id)));
        assertTrue(host.runUntil(() -> host.current instanceof BrowserActivity
                && ((BrowserActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProductDetailFragment
                && AppHost.visibleTexts(host.current.getWindow().getDecorView()).contains(title), 20000));
        host.current.findViewById(R.id.movie_icon_play).performClick();
        assertTrue(host.runUntil(() -> host.current instanceof VideoPlayerActivity, 10000));
        return (VideoPlayerActivity) host.current;
    }

    /** Lets the player's clock run on in steps (the network threads working in between) until the condition holds. */
    private boolean playUntil(java.util.function.BooleanSupplier condition, Duration max) {
        for (long ms = 0; ms < max.toMillis(); ms += 2000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            if (host.runUntil(condition, 60)) return true;
        }
        return false;
    }

    private static boolean shows(VideoPlayerActivity player, String text) {
        return AppHost.visibleTexts(player.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void episodePlaysPreRollThenStreamWithBeatsAndOffersNextEpisode() throws Exception {
        VideoPlayerActivity player = play("s2-1-1", "Polévky");
        assertTrue(host.runUntil(() -> shows(player, "Skip ad in 5 s"), 20000));
        assertTrue(playUntil(() -> player.findViewById(R.id.skipAdButton).getVisibility() != View.VISIBLE, Duration.ofSeconds(30)));
        assertTrue(host.runUntil(() -> Arrays.stream(new String[]{"impression", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete"})
                .allMatch(ev -> events().contains("vast:" + ev + " pre-s2-1-1")), 10000));
        assertTrue(playUntil(() -> shows(player, "Těstoviny") && shows(player, "Cancel"), Duration.ofMinutes(26)));
        assertTrue(host.runUntil(() -> events().contains("beat:heart s2-1-1 PT10M"), 5000));
    }

    /** The video track the player has selected. */
    private static int videoTrack(VideoPlayerActivity player) throws ReflectiveOperationException {
        Field wrapper = VideoPlayerActivity.class.getDeclaredField("playerWrapper");
        wrapper.setAccessible(true);
        return ((PlayerWrapper) wrapper.get(player)).getSelectedTrack(0);
    }

    @Test
    public void filmWithThreeRenditionsOffersFourQualitiesAndEndsInPreviewsThatPlay() throws Exception {
        VideoPlayerActivity player = play("k2", "Drak Bořivoj");
        ImageView big = player.findViewById(R.id.playerControlBigButton);
        assertTrue(host.runUntil(() -> shows(player, "Skip ad in 5 s"), 20000));
        assertEquals(R.drawable.ic_videoplayer_pause, iconOf(big));
        assertTrue(playUntil(() -> player.findViewById(R.id.skipAdButton).getVisibility() != View.VISIBLE, Duration.ofSeconds(30)));
        ViewGroup qualities = player.findViewById(R.id.qualitiesGroup);
        assertTrue(host.runUntil(() -> qualities.getChildCount() == 4, 10000));
        assertEquals(R.drawable.ic_videoplayer_pause, iconOf(big));
        // the first tap may only reveal the controls
        big.performClick();
        if (iconOf(big) != R.drawable.ic_videoplayer_play) big.performClick();
        assertEquals(R.drawable.ic_videoplayer_play, iconOf(big));
        big.performClick();
        assertEquals(R.drawable.ic_videoplayer_pause, iconOf(big));
        // Auto, Low, Middle and High each select a video track of their own
        int[] tracks = new int[4];
        for (int i = 0; i < 4; i++) {
            qualities.getChildAt(i).performClick();
            tracks[i] = videoTrack(player);
        }
        assertEquals("[0, 1, 2, 3]", Arrays.toString(tracks));

        // at the film's end, with autoplay on, its related titles are offered, and a tap plays one
        assertTrue(playUntil(() -> shows(player, "Letní prázdniny") && shows(player, "Krtkova dobrodružství"), Duration.ofMinutes(73)));
        ViewGroup cards = player.findViewById(R.id.line1);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (AppHost.visibleTexts(cards.getChildAt(i)).contains("Letní prázdniny")) cards.getChildAt(i).performClick();
        }
        assertTrue(host.runUntil(() -> host.current instanceof VideoPlayerActivity && host.current != player && player.isFinishing()
                && events().contains("vast:impression pre-m4"), 10000));
    }

    @Test
    public void liveChannelMovesBackInTimeshiftAndToLive() throws Exception {
        VideoPlayerActivity player = play("live1", "Kanál Jedna");
        TextView label = player.findViewById(R.id.timeshiftTime);
        // the channel starts shifted back by the play data's offset
        assertTrue(playUntil(() -> label.getText().toString().equals("-02:00:00"), Duration.ofSeconds(20)));
        assertEquals(R.drawable.ic_videoplayer_pause, iconOf(player.findViewById(R.id.playerControlBigButton)));
        ((TimeshiftControl) player.findViewById(R.id.timeshiftControl)).seekTo(600);
        assertEquals("-00:10:00", label.getText().toString());
        player.findViewById(R.id.timeshiftButton).performClick();
        assertEquals(player.getString(R.string.player_controls_live), label.getText().toString());
        assertTrue(((TimeshiftControl) player.findViewById(R.id.timeshiftControl)).isLive());
        // a tap on the top bar's middle shows the controls; without the favourite button, share still keeps off X, and a tap on X closes
        View close = player.findViewById(R.id.closeButton);
        tap(player.findViewById(R.id.topControlsContainer));
        assertTrue(host.runUntil(() -> close.getVisibility() == View.VISIBLE && close.getAlpha() == 1f, 5000));
        assertTrue(player.findViewById(R.id.shareButton).getLeft() >= close.getRight());
        tap(close);
        assertTrue(host.runUntil(player::isFinishing, 5000));
    }

    /** A finger's tap on the middle of the view, given to the window as the screen gives it, so that what lies on top takes it. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void midRollFromAWrapperSendsTheWrappersAndTheInlineAdsImpressions() throws Exception {
        StubServer withMidRoll = host.restartServer(catalogue -> catalogue.getAsJsonArray("products").forEach(product -> {
            if (product.getAsJsonObject().get("id").getAsString().equals("s2")) {
                product.getAsJsonObject().add("ads", JsonParser.parseString("[\"mid\"]"));
            }
        }));
        try {
            play("s2-1-1", "Polévky");
            // the break is in the middle of the 25-minute episode
            assertTrue(playUntil(() -> events().contains("vast:impression mid-s2-1-1"), Duration.ofMinutes(14)));
            assertTrue(events().contains("vast:wrapper-impression mid-s2-1-1"));
        } finally {
            withMidRoll.stop();
        }
    }
}
