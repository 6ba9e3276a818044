/*
 * Turns a product search ResultList into suggestion rows, each holding a title, a category icon
 * drawable and the original ProductInfo.
 */
package cz.pelvalin.cra.core.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.models.prod.ProductSearchResult;
import cz.pelvalin.cra.core.models.prod.ResultList;

import java.util.ArrayList;

public class SearchUtils {

    public static String titleOf(ProductInfo searchResult) {
        // Null info or a null local title gives an empty string, so a row never gets a null title.
        return searchResult != null && searchResult.getLocalTitle() != null ? searchResult.getLocalTitle() : "";
    }

    public static ArrayList<ProductSearchResult> toSearchResults(Context context, ResultList resultList) {
        ArrayList<ProductSearchResult> searchSuggestions = new ArrayList<ProductSearchResult>();
        if (resultList.getResult() != null && resultList.getResult().length > 0) {
            for (int i = 0; i < resultList.getResult().length; i++) {
                // Rows are bounded by both the array length and the total size cast to int: an
                // array of 10 with total size 4 gives at most 4 rows. Null items are skipped, so
                // there can be fewer.
                if (i < (int) resultList.getTotalSize()) {
                    final ProductInfo item = resultList.getResult()[i];
                    if (item != null) {
                        ProductSearchResult searchResult = new ProductSearchResult(titleOf(item), ContextCompat.getDrawable(context, iconFor(item)));
                        searchResult.setProductInfo(item);
                        searchSuggestions.add(searchResult);
                    }
                }
            }
        }

        return searchSuggestions;
    }

    public static int iconFor(ProductInfo item) {
        // Series and season share one icon; any other category falls back to the history icon.
        switch (item.getProductCategory()) {
            case MOVIE:
                return R.drawable.ic_search_movies;
            case EPISODE:
                return R.drawable.ic_search_episodes;
            case SERIES:
            case SEASON:
                return R.drawable.ic_search_series;
            default:
                return R.drawable.ic_history;
        }
    }
}
