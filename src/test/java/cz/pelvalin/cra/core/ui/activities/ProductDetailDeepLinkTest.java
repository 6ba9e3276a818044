/*
 * Starts the app at its splash screen with a view intent carrying a product deep link. It then
 * checks that a BrowserActivity ends up hosting ProductDetailFragment with the product's title
 * visible, and that the token from the link is stored under the product id. A fresh AppHost is
 * built before the test and closed after it. isBrowserAskedFor peeks at the application's queue of
 * started activities to tell whether the main screen has asked for the browser.
 */
package cz.pelvalin.cra.core.ui.activities;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.content_activities.BrowserActivity;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.ProductDetailFragment;
import cz.pelvalin.cra.core.utils.PlayAccessTokens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deep link productDetail?id=…&playAccessToken=…: the launcher opens the product's detail and keeps the token for its play request. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductDetailDeepLinkTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void productDetailLinkOpensTheProduct() {
        host.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("prima://productDetail?id=m4&playAccessToken=tok-m4")));
        // the main screen asks for the product screen while it is being started itself, so that request is followed here
        assertTrue(host.runUntil(() -> host.current instanceof MainActivity && isBrowserAskedFor() || host.current instanceof BrowserActivity, 20000));
        // Peeking leaves the browser intent queued, so followStartedActivity can still take it;
        // when the browser is already current, nothing is followed.
        if (isBrowserAskedFor()) host.followStartedActivity();
        assertTrue(host.runUntil(() -> host.current instanceof BrowserActivity
                && ((BrowserActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProductDetailFragment
                && AppHost.visibleTexts(host.current.getWindow().getDecorView()).contains("Letní prázdniny"), 20000));
        // The token is looked up under the link's id value "m4", so both query parameters must
        // reach the holder.
        assertEquals("tok-m4", PlayAccessTokens.Holder.getTokens().get("m4"));
    }

    private static boolean isBrowserAskedFor() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // A missing queued start, or an intent with no component, yields false instead of
        // throwing.
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(BrowserActivity.class.getName());
    }
}
