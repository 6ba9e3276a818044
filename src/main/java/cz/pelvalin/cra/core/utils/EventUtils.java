/*
 * Shows user feedback for errors and gated content as snackbars, toasts and dialogs. Every
 * snackbar is anchored to the first child of the activity's content frame, as found by
 * findContentView. It gets a long duration, accent-coloured action text and white message text,
 * and it is skipped silently when no such view exists. handleNetEvent is the entry point for
 * failed network events: it maps known play error codes to the add-device dialog or to purchase
 * and subscription prompts, and otherwise shows a generic message. showErrorMessage chooses
 * between a subscription prompt and a login prompt depending on account state.
 */
package cz.pelvalin.cra.core.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.interfaces.IConfirm;
import cz.pelvalin.cra.core.models.errors.ErrorState;
import cz.pelvalin.cra.core.models.user.UserLevel;
import cz.pelvalin.cra.core.net.Requester;
import cz.pelvalin.cra.core.ui.activities.SsoBrowserManagerActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.BrowserActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.LoginActivity;
import cz.pelvalin.cra.core.ui.dialogs.DialogFactory;

import java.net.HttpURLConnection;

public class EventUtils {
  /**
   * Helper method to set color of snackbar text
   * @param snackbar the snackbar
   * @return the snackbar
   */
  private static Snackbar styleSnackbar(Snackbar snackbar) {
    // The colour is resolved from the snackbar's own view context, so no activity reference is
    // needed.
    return setSnackbarTextColor(snackbar, ContextCompat.getColor(snackbar.getView().getContext(),R.color.text_white));
  }

  private static Snackbar setSnackbarTextColor(Snackbar snackbar, @ColorInt int color) {
      ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(color);
    return snackbar;
  }

  /**
   * finds views for Snackbar
   * @param activity origin activity
   * @return root view or null
   */
  @Nullable
  private static ViewGroup findContentView(final Activity activity) {
    ViewGroup viewGroup = null;

    if (activity != null) {
      // android.R.id.content is the frame that holds the layout set with setContentView. Its first
      // child is the layout root, which has to be a ViewGroup for the cast below.
      viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
    }

    if (viewGroup != null) {
      View view = viewGroup.getChildAt(0);
      if (view != null) {
        viewGroup = (ViewGroup) view;
      } else {
        // An empty content frame yields null, so the callers show nothing.
        viewGroup = null;
      }
    }
    return viewGroup;
  }

  /**
   * shows snackbar offering subscription or login
   * @param activity origin activity
   * @param error error state
   */
  public static void showErrorMessage(final Activity activity, @Nullable ErrorState error) {
    if (activity == null) {
      return;
    }

    // A valid account gets a subscription prompt. Otherwise the user is asked to log in.
    if (AccountUtils.validateAccount()) {
      String message = activity.getString(R.string.alert_title_subscription_only);
      // The server's userMessage replaces the default text only when it has text.
      if (error != null && DataUtils.hasText(error.userMessage)) {
        message = error.userMessage;
      }

      String buttonLabel = activity.getString(R.string.button_subscribe);
      // BASIC and ELEMENTARY users blocked by a PREMIUM subcode see an upgrade label instead of
      // subscribe. The action still opens the premium URL.
      if(ABasePrefUtils.getUserLevel()!=null
              && (UserLevel.BASIC.equals(PrefUtils.getUserLevel())
              ||  UserLevel.ELEMENTARY.equals(PrefUtils.getUserLevel()))
              && error!=null && error.subcode.equals("PREMIUM")) {
        buttonLabel = activity.getString(R.string.button_upgrade);
      }

      if (findContentView(activity) != null) {
        showSnackbarAction(activity, message, buttonLabel, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            SsoBrowserManagerActivity.launch(activity, UriUtils.getUrl(UriUtils.PREMIUM_KEY));
          }
        });
      }
    }
    else {
      String message = activity.getString(R.string.alert_message_login_needed_content);
      showLoginMessage(activity, message);
    }
  }

  /**
   * show message for user to login first
   * @param activity origin activity
   * @param message message text
   */
  public static void showLoginMessage(final Activity activity, String message) {
    if (findContentView(activity) != null) {
      showSnackbarAction(activity, message, activity.getString(R.string.login_button), new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          LoginActivity.startLogin(activity);
        }
      });
    }
  }

  /**
   * shows long snackbar with action listener, root view must be set
   */
  public static void showSnackbarAction(Activity activity, final String message, final String actionMessage, final View.OnClickListener listener) {
    ViewGroup contentView = findContentView(activity);
    if (contentView != null) {
      Snackbar bar = Snackbar.make(contentView, message, Snackbar.LENGTH_LONG)
              .setAction(actionMessage, listener);
      bar.setActionTextColor(ContextCompat.getColor(activity,R.color.colorAccent));

      styleSnackbar(bar);

      bar.show();
    }
  }

  /**
   * Handle Netevent error - if error was handled return true
   */
  public static boolean handleNetEvent(final Activity activity, final NetEvent.ANetEvent event) {
    // Returning false leaves unnamed events, 400 and 401 to the caller. Every other path reports
    // the event as handled.
    if ((event.name == null) || event.code == HttpURLConnection.HTTP_BAD_REQUEST || event.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
      return false;
    }

    if (event.error != null && event.error.errorCode != null) {
      String errorcode = event.error.errorCode;
      if (errorcode.equals("PLAY_SLOT_REQUIRED")) {
        DialogFactory.showAddDeviceDialog((Context) activity, (IConfirm) null);
        return true;
      }
      else if (errorcode.equals("PLAY_SLOT_NOT_FOUND")) {
        // The stored slot id is cleared before the add-device dialog opens, because the server
        // reported that slot as not found.
        PrefUtils.setDeviceSlotId("");
        DialogFactory.showAddDeviceDialog((Context) activity, (IConfirm) null);
        return true;
      }
      else if (errorcode.equals("PLAY_ADMIT_INVALID")) {
        if("TVOD".equals(event.error.subcode)){
          // TVOD content with a known product id gets a Buy action, whose URL is the BUY_KEY
          // template formatted with that id. Without a product id it falls back to the
          // subscription or login prompt.
          if(event instanceof NetEvent.PlayerData && ((NetEvent.PlayerData) event).product !=null && ((NetEvent.PlayerData) event).product.getId()!=null) {
            showSnackbarAction(activity, event.error.userMessage, activity.getString(R.string.buy), new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                SsoBrowserManagerActivity.launch(activity, String.format(UriUtils.getUrl(UriUtils.BUY_KEY), ((NetEvent.PlayerData) event).product.getId()));
              }
            });
          }else{
            EventUtils.showErrorMessage(activity, event.error);
          }
          return true;
        }
        EventUtils.showErrorMessage(activity, event.error);
        return true;
      }
    }

    // Code -2 suppresses the generic message but still counts as handled. BrowserActivity gets a
    // snackbar and other activities get a short toast.
    if (event.code != -2 && activity != null) {
      if (activity instanceof BrowserActivity){
        showSnackbar(activity, Requester.getErrorMessage(activity, event.error));
      } else {
        Toast.makeText(activity, Requester.getErrorMessage(activity, event.error), Toast.LENGTH_SHORT).show();
      }
    }
    return true;
  }

  /**
   * shows long snackbar, root view must be set
   * @param activity origin activity
   * @param message message to show in snackbar
   */
  public static void showSnackbar(Activity activity, final String message) {
    ViewGroup contentView = findContentView(activity);
    if (contentView != null) {
      Snackbar bar = Snackbar.make(contentView, message, Snackbar.LENGTH_LONG);
      styleSnackbar(bar);
      bar.show();
    }
  }
}
