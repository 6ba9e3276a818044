/*
 * Tests paging of the catch-up grid. setUp restarts the server with the catalogue enlarged by 30
 * copies of its first product. The test opens catch-up, expects a first page of 20 items, scrolls
 * to get the next page, and expects all 37 items with the last copy visible. tearDown stops the
 * returned server along with the host and resets the drawer index.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cz.pelvalin.cra.AppHost;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.views.RecyclerViewWithShadow;
import cz.pelvalin.cra.core.utils.PrefUtils;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: the filtered grid of a drawer item loads its next page when scrolled (LazyRecyclerView, requestFilteredProducts). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FilteredFragmentTest {

    private AppHost host;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // 30 more catch-up films, so the grid holds more than one page of 20
        server = host.restartServer(catalogue -> {
            JsonArray products = catalogue.getAsJsonArray("products");
            // The count of 37 later on relies on this first product being a catch-up title, so
            // that every copy lands in the same grid.
            JsonObject film = products.get(0).getAsJsonObject();
            for (int i = 0; i < 30; i++) {
                // deepCopy leaves the original product as it is; only id and title change, so each
                // copy is a distinct product, and the last one is named Kopie 29.
                JsonObject copy = film.deepCopy();
                copy.addProperty("id", "copy" + i);
                copy.addProperty("title", "Kopie " + i);
                products.add(copy);
            }
        });
    }

    @After
    public void tearDown() {
        host.close();
        server.stop();
        PrefUtils.setMainDrawerIndex(-1);
    }

    @Test
    public void scrollingTheGridLoadsTheNextPage() {
        AppCompatActivity main = host.startMain(null);
        ((ListView) main.findViewById(R.id.navigation_drawer_list)).performItemClick(null, 4, 4); // catch-up
        assertTrue(host.runUntil(() -> main.findViewById(R.id.filtered_products_recycler_view) != null, 10000));
        RecyclerView grid = ((RecyclerViewWithShadow) main.findViewById(R.id.filtered_products_recycler_view)).getRecyclerView();
        assertTrue(host.runUntil(() -> grid.getAdapter().getItemCount() == 20, 10000));

        // Scrolling past the first page is what asks for the next one; 37 = 20 + 17 shows that the
        // second reply brought the remaining items.
        grid.scrollBy(0, 300);
        // 7 catch-up titles of the catalogue + 30 copies
        assertTrue(host.runUntil(() -> grid.getAdapter().getItemCount() == 37, 10000));
        grid.scrollToPosition(36);
        assertTrue(host.runUntil(() -> AppHost.visibleTexts(grid).contains("Kopie 29"), 5000));
        // Reaching the end must not fetch another page or add duplicates, so the count stays at
        // 37.
        assertEquals(37, grid.getAdapter().getItemCount());
    }
}
