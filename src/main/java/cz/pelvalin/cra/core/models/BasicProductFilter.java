/*
 * Holds an optional set of product categories and an optional product section as a simple filter,
 * with two field-name string constants alongside. The filter counts as empty only when both parts
 * are unset, and toString lists only the parts that are set.
 */
package cz.pelvalin.cra.core.models;

import cz.pelvalin.cra.core.models.prod.ProductCategory;
import cz.pelvalin.cra.core.models.prod.ProductSection;

import java.util.Set;

public class BasicProductFilter {

    public static final String FLD_PRODUCT_CATEGORIES = "category";
    public static final String FLD_PRODUCT_SECTION = "section";

    private Set<ProductCategory> productCategories;
    private ProductSection productSection;

    public ProductSection getProductSection() {
        return productSection;
    }

    /**
     * A null set and an empty set both count as no categories, so a filter with an empty set and
     * no section reports empty.
     */
    public boolean isEmpty() {
        return (productCategories == null || productCategories.isEmpty()) && productSection == null;
    }

    public void setProductCategories(Set<ProductCategory> productCategories) {
        this.productCategories = productCategories;
    }

    public void setProductSection(ProductSection productSection) {
        this.productSection = productSection;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("BasicProductFilter{");

        if (productCategories != null) {
            builder.append("productCategories=").append(productCategories).append(", ");
        }

        if (productSection != null) {
            builder.append("productSection=").append(productSection).append(", ");
        }

        builder.append("}");
        return builder.toString();

    }
}
