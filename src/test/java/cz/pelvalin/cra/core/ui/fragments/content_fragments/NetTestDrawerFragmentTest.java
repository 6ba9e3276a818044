/*
 * Puts the net-test fragment into the main screen by posting a ContentFragmentEvent on the default
 * EventBus, then drives its controls in turn. GET with one id and POST with a comma-separated list
 * are each checked by the product ids written to http_content. The API version menu item is
 * checked by the version string that appears in the same view.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.events.ContentFragmentEvent;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertTrue;

/** Job 9: the debug net-test page (no drawer item leads to it; it is put in place as the drawer puts a screen): GET, list, API version. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NetTestDrawerFragmentTest {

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
    public void printsProductsAndApiVersionFromServer() {
        host.startMain(null);
        NetTestDrawerFragment page = new NetTestDrawerFragment();
        EventBus.getDefault().post(new ContentFragmentEvent(page));
        // The page's view exists only once the fragment has resumed, so the lookups below must
        // wait for this.
        assertTrue(host.runUntil(page::isResumed, 10000));
        TextView result = page.getView().findViewById(R.id.http_content);
        EditText ids = page.getView().findViewById(R.id.edit_url);

        ids.setText("m1");
        page.getView().findViewById(R.id.btnGET).performClick();
        assertTrue(host.runUntil(() -> result.getText().toString().contains("id='m1'"), 10000));

        ids.setText("m1,d1");
        page.getView().findViewById(R.id.btnPOST).performClick();
        // The POST result must list both ids taken from the comma-separated input, not just the
        // first one.
        assertTrue(host.runUntil(() -> result.getText().toString().contains("id='m1'") && result.getText().toString().contains("id='d1'"), 10000));

        // The menu item is built directly and handed to the fragment, so no toolbar menu has to be
        // open.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_api_version));
        assertTrue(host.runUntil(() -> result.getText().toString().contains("1.4.0-stub"), 10000));
    }
}
