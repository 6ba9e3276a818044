/*
 * Rating helpers: choose the rated or unrated icon from the user's stored rating, and send a
 * rating through ReloginHelper so the request can be replayed after a relogin.
 */
package cz.pelvalin.cra.core.utils;

import android.widget.ImageView;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.models.RatingContainer;
import cz.pelvalin.cra.core.models.prod.ProductData;

public class RatingUtils {

    public static void showRatingIcon(ProductData data, ImageView iconView) {
        // Leaves the icon unchanged when the product, the view or the user data is missing.
        if (data != null && iconView != null && data.getUserData() != null) {
            if (isRated(data)) {
                iconView.setImageResource(R.drawable.ic_rating_rated);
            } else {
                iconView.setImageResource(R.drawable.ic_rating);
            }
        }
    }


    public static void sendRating(String metadataID, int rating, final int position) {
        RatingContainer container = new RatingContainer(metadataID, rating);
        // addPoster dispatches the poster at once and keeps it until a NetEvent.Rating arrives. A
        // position of -1 would select the one-argument handle, which this poster does not
        // override, so callers need a real position.
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.Rating.class, container, position) {
            @Override
            public void handle(Object payload, int payload2) {
                Controller.requestRating((RatingContainer) payload, position);
            }
        });
    }

    public static boolean isRated(ProductData productData) {
        // Any non-zero rating counts as rated; 0 means unrated.
        return productData != null && productData.getUserData() != null && productData.getUserData().getRating() != 0;
    }

    public static void refreshRatingIcon(ProductData data, ImageView rateIconView) {
        showRatingIcon(data, rateIconView);
    }

}
