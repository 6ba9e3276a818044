/*
 * Four carousel kinds; CarouselContent parcels them by ordinal, with BANNER as 0.
 */
package cz.pelvalin.cra.core.models.prod;

public enum CarouselType {BANNER, FILTER, MANUAL, OTHER}
