package cz.pelvalin.cra.core.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.models.prod.ProductData;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.models.prod.UserData;
import cz.pelvalin.cra.core.ui.activities.SsoBrowserManagerActivity;

/**
 * Helper class to handle favorite tasks
 *
 */
public class FavUtils {
  /**
   * Handles product favourites: it gates the action behind a paid level, queues add or remove
   * requests through ReloginHelper, and keeps the local favourite flag and heart icon in step.
   * isFavorite2 reads the flag from the product's UserData and treats missing data as not
   * favourite. toggleFavoriteState flips that flag and then redraws the icon through
   * updateFavoriteIcon. The position argument is passed unchanged to the Controller call.
   */
  public static void toggleFavorite(final Activity activity, ProductData prod, int position) {
    if (prod == null) return;

    // Users without a paid level get a subscription snackbar that leads to the premium page, and
    // no request is sent.
    if (!PrefUtils.hasPaidLevel()) {
            if (activity != null) {
                EventUtils.showSnackbarAction(activity, activity.getString(R.string.placeholder_subscription_favorites_description), activity.getString(R.string.placeholder_subscription_action), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SsoBrowserManagerActivity.launch(activity, UriUtils.getUrl(UriUtils.PREMIUM_KEY));
                    }
                });
            }
            return;
    }
    String prodId = prod.getId();

    if(isFavorite2(prod)) {
      removeFavorite(prodId,position);
    } else {
      addFavorite(prodId,position);
    }
  }

  public static void updateFavoriteIcon(ProductData productData,ImageView imageView,boolean shadow) {
    // Nothing is drawn when the product has no UserData, so the icon keeps whatever image it
    // already had.
    if(productData != null && imageView != null && productData.getUserData() != null) {
      if(isFavorite2(productData)) {
        // Picks one of four drawables: active or inactive, each with or without a shadow variant.
        if(shadow) {
          imageView.setImageResource(R.drawable.ic_favorite_detail_active_shadow);
        } else {
          imageView.setImageResource(R.drawable.ic_favorite_detail_active);
        }
      } else {
        if(shadow) {
          imageView.setImageResource(R.drawable.ic_favorite_detail_shadow);
        } else {
          imageView.setImageResource(R.drawable.ic_favorite_detail);
        }
      }
    }

  }

  public static void addFavorite(final String prodId, final int position) {
    // The request goes through ReloginHelper as a Poster keyed on NetEvent.Fav. handle receives
    // the product id back as an Object and casts it to String.
    ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.Fav.class, prodId, position) {

      @Override
      public void handle(Object data, int position) {
        Controller.requestAddFavorite((String) data, position);
      }

    });
  }

  public static boolean isFavorite2(ProductInfo productInfo) {
      return (productInfo != null && productInfo.getUserData()!=null) ? productInfo.getUserData().isFavorite() : false;
  }

  public static void toggleFavoriteState(ProductData prod,ImageView favAction,boolean shadow) {
    // Missing UserData is created on the product itself, so the flag can always be set and the
    // icon update below always draws.
    if(prod.getUserData() == null) {
      prod.setUserData(new UserData());
    }

    if(isFavorite2(prod)) {
      prod.getUserData().setFavorite(false);
    } else {
      prod.getUserData().setFavorite(true);
    }

    updateFavoriteIcon(prod,favAction,shadow);
  }
  /**
   * Remove favorite for given product id.
   *
   * @param prodId product id
   */
  public static void removeFavorite(final String prodId, final int position) {
    // Mirrors addFavorite with the same event class and id handling, but calls
    // Controller.requestRemoveFavorite.
    ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.Fav.class, prodId, position) {

      @Override
      public void handle(Object data, int position) {
        Controller.requestRemoveFavorite((String) data, position);
      }
    });
  }
}
