/*
 * A mutable pair of filter criteria, a ProductCategory and a section string, with no parceling,
 * equality or hashing of its own.
 */
package cz.pelvalin.cra.core.models.prod;

public class ProductFilter {
    private ProductCategory productCategory;
    private String productSection;

    public ProductCategory getProductCategory() {
        return productCategory;
    }

    public String getProductSection() {
        return productSection;
    }

    public void setProductCategory(ProductCategory productCategory) {
        this.productCategory = productCategory;
    }

    public void setProductSection(String productSection) {
        this.productSection = productSection;
    }

    /**
     * Builds text such as "ProductFilter [productCategory=MOVIE, productSection=null]", where a
     * null field prints as null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ProductFilter [productCategory=");
        builder.append(productCategory);
        builder.append(", productSection=");
        builder.append(productSection);
        builder.append("]");
        return builder.toString();
    }
}
