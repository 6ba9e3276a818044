/*
 * Product categories; ProductFilter holds one of them as its category criterion.
 */
package cz.pelvalin.cra.core.models.prod;

public enum  ProductCategory {
    MOVIE, EPISODE, BONUS, TRAILER, VIDEOPART,
    LIVESTREAM, SIMULCAST, SERIES,
    SEASON, COLLECTION, PROMOTION, BUNDLE
}
