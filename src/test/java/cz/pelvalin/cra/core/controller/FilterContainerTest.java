/*
 * Checks FilterContainer and BrowserItem as Parcelables: each test builds a MainProductFilter,
 * wraps it, changes some slots and round-trips the result through a Parcel with writeToParcel and
 * CREATOR. captureState records the point that isModified compares against, and markSaved moves
 * that point. The order of captureState, setItems and markSaved therefore decides what isModified
 * reports. toProductFilter turns the container back into the filter whose getters the asserts
 * read.
 */
package cz.pelvalin.cra.core.controller;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cz.pelvalin.cra.core.controller.FilterContainer.FilterType;
import cz.pelvalin.cra.core.models.BrowserItem;
import cz.pelvalin.cra.core.models.FilterItem;
import cz.pelvalin.cra.core.models.prod.MainProductFilter;
import cz.pelvalin.cra.core.models.prod.ProductData;
import cz.pelvalin.cra.core.models.prod.ProductSection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The filter drawer's container: what the drawer sets becomes the request filter, also after the grid's arguments or the screen's browser item are parcelled. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FilterContainerTest {

    @Test
    public void drawerChoicesBecomeTheFilterAndSurviveParcelling() {
        MainProductFilter shown = new MainProductFilter();
        shown.setProductSection(ProductSection.MOVIES);
        shown.setAvailability("catchUp");
        FilterContainer container = new FilterContainer(shown);
        // Captured right after construction, so isModified reports false until a slot changes.
        container.captureState();
        assertFalse(container.isModified());

        // setItems returns true when the slot's content changes; the identical second call returns
        // false but leaves isModified true.
        assertTrue(container.setItems(FilterType.GENRE, new FilterItem[]{new FilterItem("drama"), new FilterItem("thriller")}));
        assertFalse(container.setItems(FilterType.GENRE, new FilterItem[]{new FilterItem("drama"), new FilterItem("thriller")}));
        assertTrue(container.isModified());

        Parcel parcel = Parcel.obtain();
        container.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        MainProductFilter sent = FilterContainer.CREATOR.createFromParcel(parcel).toProductFilter();
        parcel.recycle();
        // Section and availability were never touched through the drawer and still come through
        // the parcel as in the shown filter.
        assertEquals(ProductSection.MOVIES, sent.getProductSection());
        assertEquals("catchUp", sent.getAvailability());
        assertArrayEquals(new String[]{"drama", "thriller"}, sent.getGenres());

        // choosing "All" empties the slot
        container.setItem(FilterType.AVAILABILITY, new FilterItem("all").setIsAll(true));
        // Availability takes a single item via setItem and genres an array via setItems; an item
        // flagged as All in either slot makes the getter return null instead of the item's id.
        container.setItems(FilterType.GENRE, new FilterItem[]{new FilterItem("all").setIsAll(true)});
        MainProductFilter cleared = container.toProductFilter();
        assertNull(cleared.getAvailability());
        assertNull(cleared.getGenres());
        assertFalse(container.isModified());
    }

    @Test
    public void changedYearsAndOrderingsSurviveParcelling() {
        MainProductFilter shown = new MainProductFilter();
        shown.setOrderings(new String[]{"-date"});
        shown.setYearSpans(new String[]{"1", "4"});
        FilterContainer container = new FilterContainer(shown);
        container.captureState();
        // "2" and "3" hash to the same sum as "1" and "4"
        assertTrue(container.setItems(FilterType.YEAR, new FilterItem[]{new FilterItem("2"), new FilterItem("3")}));
        // markSaved makes the changed years the new baseline, and the restored copy is expected to
        // report unmodified as well.
        container.markSaved();

        Parcel parcel = Parcel.obtain();
        container.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FilterContainer restored = FilterContainer.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertFalse(restored.isModified());
        MainProductFilter sent = restored.toProductFilter();
        // Orderings were only in the shown filter and reach the sent filter unchanged beside the
        // changed years.
        assertArrayEquals(new String[]{"-date"}, sent.getOrderings());
        assertArrayEquals(new String[]{"2", "3"}, sent.getYearSpans());
    }

    @Test
    public void browserItemKeepsItsFilterAndProductDataThroughAParcel() {
        MainProductFilter filter = new MainProductFilter();
        filter.setGenres(new String[]{"komedie"});
        ProductData productData = new ProductData();
        productData.setId("p7");
        BrowserItem item = new BrowserItem();
        item.setType(BrowserItem.TYPE_FILTER);
        item.setFilter(filter);
        // Both nested objects are checked after the round trip, so BrowserItem's parcelling has to
        // carry the filter and the product data, not just the type.
        item.setProductData(productData);

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BrowserItem restored = BrowserItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertArrayEquals(new String[]{"komedie"}, restored.getFilter().getGenres());
        assertEquals("p7", restored.getProductData().getId());
    }
}
