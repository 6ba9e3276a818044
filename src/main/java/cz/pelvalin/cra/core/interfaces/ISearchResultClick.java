package cz.pelvalin.cra.core.interfaces;

import cz.pelvalin.cra.core.models.prod.ProductInfo;

/**
 * Interface for handling click on the item in searched result.
 *
 *
 */
public interface ISearchResultClick {
    /**
     * Callback for click on search result.
     *
     * @param productInfo searched product.
     */
    void onSearchResultClick(ProductInfo productInfo);
}
