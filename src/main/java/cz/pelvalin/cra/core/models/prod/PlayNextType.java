/*
 * Kinds of play-next result, which PlayNextData parcels by ordinal position.
 */
package cz.pelvalin.cra.core.models.prod;

public enum PlayNextType {
    PREVIEW, PLAY_NEXT
}
