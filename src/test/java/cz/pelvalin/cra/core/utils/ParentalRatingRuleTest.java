package cz.pelvalin.cra.core.utils;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cz.pelvalin.cra.core.models.prod.ProductInfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The parental gate's rules on a product as the server sends it: the PIN from the user's age limit up, the 18+ warning by its flag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ParentalRatingRuleTest {

    private static ProductInfo product(String ageRating) {
        return new Gson().fromJson("{\"id\":\"p\"" + (ageRating == null ? "" : ",\"ageRating\":" + ageRating) + "}", ProductInfo.class);
    }

    @Test
    public void pinFromTheLimitUpAndWarningByFlag() {
        ProductInfo fifteen = product("{\"certification\":\"15+\",\"age\":15,\"inappropriate\":false}");
        ProductInfo eighteen = product("{\"certification\":\"18+\",\"age\":18,\"inappropriate\":true}");
        ProductInfo unrated = product(null);

        // a title of the limit's own age asks for the PIN, a younger limit's title does not
        assertTrue(DataUtils.meetsAgeRating(fifteen, 15));
        assertFalse(DataUtils.meetsAgeRating(fifteen, 16));
        assertTrue(DataUtils.meetsAgeRating(eighteen, 15));
        assertFalse(DataUtils.meetsAgeRating(unrated, 15));
        assertFalse(DataUtils.meetsAgeRating(null, 15));

        assertTrue(DataUtils.isInappropriate2(eighteen));
        assertFalse(DataUtils.isInappropriate2(fifteen));
        assertFalse(DataUtils.isInappropriate2(unrated));
    }
}
