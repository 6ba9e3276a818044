/*
 * Static helpers build MaterialDialog instances for the app's prompts. Each helper wires button,
 * cancel and dismiss events either to an IDialog callback, checked for null, or to a dedicated
 * listener. Some helpers return the dialog and leave showing it to the caller, while others show
 * it before returning. The PIN and device slot dialogs hand their result to ReloginHelper as a
 * poster whose handle calls Controller. Server InfoMessage data is routed through the shared
 * confirm and message dialogs.
 */
package cz.pelvalin.cra.core.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.interfaces.IConfirm;
import cz.pelvalin.cra.core.interfaces.IDialog;
import cz.pelvalin.cra.core.models.InfoMessage;
import cz.pelvalin.cra.core.models.SlotContainer;
import cz.pelvalin.cra.core.models.errors.ErrorState;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.models.prod.UserData;
import cz.pelvalin.cra.core.models.user.SubProfileData;
import cz.pelvalin.cra.core.ui.activities.SsoBrowserManagerActivity;
import cz.pelvalin.cra.core.ui.adapters.SubProfileAdapter;
import cz.pelvalin.cra.core.ui.listeners.OnPinVerificationListener;
import cz.pelvalin.cra.core.ui.listeners.OnSubProfileChangedListener;
import cz.pelvalin.cra.core.utils.ABasePrefUtils;
import cz.pelvalin.cra.core.utils.RatingUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;
import cz.pelvalin.cra.core.utils.SystemUtils;
import cz.pelvalin.cra.core.utils.UriUtils;

public abstract class ABaseDialogFactory {

    /**
     * Creates a dialog for subprofile selection
     *
     * @param activity        The activity
     * @param subProfiles     Array of subprofiles
     * @param cancelable      Is dialog cancelable or not
     * @param selectListener  Called use chooses subprofile
     * @param dialogInterface Called when custom events happen
     * @return The MaterialDialog class
     */
    public static MaterialDialog createSubProfileDialog(@NonNull Activity activity, @Nullable SubProfileData[] subProfiles, boolean cancelable, @Nullable OnSubProfileChangedListener selectListener, @Nullable final IDialog dialogInterface) {
        // The same adapter instance fills the list and is later queried by the save callback, so
        // the row the user clicked is what gets reported.
        final SubProfileAdapter adapter = new SubProfileAdapter(activity);
        // A null array becomes an empty one, so getCount returns 0 and the selection stays null.
        // The listener then receives null on save.
        adapter.setSubProfiles(subProfiles == null ? new SubProfileData[0] : subProfiles);
        // The rows handle their own clicks, so the list is the dialog's custom view.
        ListView list = new ListView(activity);
        list.setAdapter(adapter);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(R.string.login_title_dialog_subprofile_selection)
                .cancelable(cancelable)
                .customView(list, false)
                .positiveText(R.string.button_save)
                .positiveColorRes(R.color.colorAccent)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling reports only onDismiss; selectListener is not told anything.
                        if (dialogInterface != null) {
                            dialogInterface.onDismiss();
                        }
                    }
                })
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Dismisses before reporting. It then hands selectListener the last
                        // clicked row, or the initial pick from setSubProfiles, before calling
                        // dialogInterface.onPositiveClick.
                        dialog.dismiss();
                        if (selectListener != null) {
                            selectListener.onSubProfileChanged(adapter.getSelectedSubProfile());
                        }

                        if (dialogInterface != null) {
                            dialogInterface.onPositiveClick();
                        }
                    }


                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                        if (dialogInterface != null) {
                            dialogInterface.onNeutralClick();
                        }
                    }
                });

        // The button_close text and its accent color are added only for a cancelable dialog.
        if (cancelable) {
            builder.negativeText(R.string.button_close)
                    .negativeColorRes(R.color.colorAccent);
        }

        return builder.build();
    }

    /**
     * Dialog for product rating full description with adding userdata to product
     *
     * @param context the application context
     * @param product product for adding rating to
     * @param source  location of rating
     * @return MaterialDialog the rating dialog
     */
    public static MaterialDialog createRatingDialog(Context context, final ProductInfo product, final int source) {
        MaterialDialog ratingDialog = new MaterialDialog.Builder(context)
                .title(product.getLocalTitle())
                .customView(R.layout.rating_dialog_layout, true)
                .negativeText(R.string.button_close)
                .negativeColorRes(R.color.colorAccent)
                .positiveText(R.string.button_save)
                .positiveColorRes(R.color.colorAccent)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        double rating = ((RatingBar) dialog.findViewById(R.id.dialog_rating)).getRating();
                        // Maps the bar value to a 0 to 100 score on a five-point scale,
                        // truncating. For example, 3.5 gives (3.5 / 5.0) * 100 = 70, and 2.3 gives
                        // 46.
                        int stars = (int) ((rating / 5.0) * 100);
                        // Existing user data is updated in place. Otherwise a new UserData
                        // carrying only the rating is attached to the product.
                        if (product.getUserData() != null) {
                            product.getUserData().setRating(stars);
                        } else {
                            UserData userData = new UserData();
                            userData.setRating(stars);
                            product.setUserData(userData);
                        }
                        // The score is also sent through RatingUtils, together with the product id
                        // and the caller's source value.
                        RatingUtils.sendRating(product.getId(), stars, source);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                        dialog.cancel();
                    }
                })
                .build();

        // Reverses the mapping to set the starting bar value: a stored 70 becomes (70 / 100.0) *
        // 5.0 = 3.5.
        if (product != null && product.getUserData() != null) {
            ((RatingBar) ratingDialog.findViewById(R.id.dialog_rating)).setRating((float) ((product.getUserData().getRating() / 100.0) * 5.0));
        }

        return ratingDialog;
    }

    /**
     * Create dialog for inserting parental control from custom design
     *
     * @param context  the application context
     * @param doInPinTrue what to do if inserted pin is correct
     * @return MaterialDialog the PIN dialog
     */
    public static MaterialDialog createPinDialog(final Context context, final OnPinVerificationListener doInPinTrue) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_parental_control, null);
        final LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
        final RelativeLayout progress = (RelativeLayout) view.findViewById(R.id.progress);
        final TextView enterPinText = (TextView) view.findViewById(R.id.enterPinText);
        final TextView invalidPinText = (TextView) view.findViewById(R.id.invalidPinText);
        TextView changePinText = (TextView) view.findViewById(R.id.changePinText);

        final TextView pin1 = (TextView) view.findViewById(R.id.pin_number_1);
        final TextView pin2 = (TextView) view.findViewById(R.id.pin_number_2);
        final TextView pin3 = (TextView) view.findViewById(R.id.pin_number_3);
        final TextView pin4 = (TextView) view.findViewById(R.id.pin_number_4);

        String parentalUrl = UriUtils.getUrl(UriUtils.PARENTAL_CONTROL_KEY);
        // The link target comes from UriUtils under PARENTAL_CONTROL_KEY and is wrapped in an
        // anchor. The movement method on the next line makes the link respond to taps.
        changePinText.setText(Html.fromHtml(context.getString(R.string.parental_control_change_pin) + " <a href=" + parentalUrl + ">" + context.getString(R.string.parental_control_settings) + "</a>."));
        changePinText.setMovementMethod(LinkMovementMethod.getInstance());

        // One watcher serves all four fields and decides by which field has focus. A character
        // typed into pin1 moves focus to pin2. Typing into pin2 or pin3 moves focus on only when
        // every earlier field already holds one character. Emptying a field moves focus back the
        // same way, from pin4 to pin3, and further back only when every later field is already
        // empty.
        TextWatcher pinListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    if (pin1.hasFocus()) {
                        pin2.requestFocus();
                    } else if (pin2.hasFocus() && pin1.length() == 1) {
                        pin3.requestFocus();
                    } else if (pin3.hasFocus() && pin1.length() == 1 && pin2.length() == 1) {
                        pin4.requestFocus();
                    }
                }
                if (s.length() == 0) {
                    if (pin4.hasFocus()) {
                        pin3.requestFocus();
                    } else if (pin3.hasFocus() && pin4.length() == 0) {
                        pin2.requestFocus();
                    } else if (pin2.hasFocus() && pin3.length() == 0 && pin4.length() == 0) {
                        pin1.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        pin1.addTextChangedListener(pinListener);
        pin2.addTextChangedListener(pinListener);
        pin3.addTextChangedListener(pinListener);
        pin4.addTextChangedListener(pinListener);

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .autoDismiss(false)
                .title(context.getString(R.string.parental_control_title) + " " + ABasePrefUtils.getParentalControlLimit() + "+")
                .customView(view, true)
                .positiveText(context.getString(R.string.button_dialog_continue))
                .negativeText(context.getString(R.string.button_cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the combined length is checked. Digits in just three fields give a
                        // three-character string and show the invalid message.
                        String pin = pin1.getText().toString() + pin2.getText() + pin3.getText() + pin4.getText();
                        if (!pin.isEmpty() && pin.length() == 4) {
                            // Hides both buttons and the content and shows the progress view, so
                            // the PIN cannot be submitted twice. This callback never restores
                            // them.
                            dialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.GONE);
                            dialog.getActionButton(DialogAction.NEGATIVE).setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                            content.setVisibility(View.GONE);

                            // The PIN goes to ReloginHelper in a poster keyed with NetEvent.Pin,
                            // the answer of Controller.verifyPin. Its handle casts the value back
                            // to String and passes it to Controller.verifyPin.
                            ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.Pin.class, pin) {
                                @Override
                                public void handle(Object value) {
                                    Controller.verifyPin((String) value);
                                }
                            });
                        } else {
                            // A wrong length swaps the enter prompt for the invalid message and
                            // leaves the dialog open for another try.
                            enterPinText.setVisibility(View.GONE);
                            invalidPinText.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The c override dismisses the dialog and then tells the listener the PIN
                        // was verified.
                        dialog.dismiss();
                        doInPinTrue.onPinVerified();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A cancel ends in this dismiss too, so the rejection is reported once.
                        doInPinTrue.onPinRejected();
                    }
                })
                .build();
        dialog.show();
        // Applied after show, once the dialog's window exists, so the soft keyboard stays up for
        // the PIN fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    public static void showLoginNeededDialog(Activity activity, IDialog loginNeededListener) {
        // Uses the login navigation title as the confirming text and cancel as the other, and
        // passes the listener straight to showConfirmDialog.
        showConfirmDialog(activity, activity.getString(R.string.alert_message_login_needed_action), activity.getString(R.string.navigation_title_login), activity.getString(R.string.button_cancel), loginNeededListener);
    }

    /**
     * Process InfoMessage from server by creating its dialog - msg or confirm.
     *
     * @param activity The activity launching dialog
     * @param message  The InfoMessage received from server
     * @param callback Listener optionally called from outer class
     */
    public static void showInfoMessage(final Activity activity, InfoMessage message, @Nullable final IDialog callback) {
        // A null message shows nothing. isConfirm chooses a confirm dialog with confirm and close
        // texts; otherwise a plain message dialog is shown.
        if (message != null) {
            if (message.isConfirm()) {
                // The wrapper forwards each event only when callback is non-null, so
                // showConfirmDialog always receives a non-null IDialog.
                showConfirmDialog(activity, message.getMessage(), activity.getString(R.string.button_confirm), activity.getString(R.string.button_close), new IDialog() {
                    @Override
                    public void onPositiveClick() {
                        if (callback != null) {
                            callback.onPositiveClick();
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                        if (callback != null) {
                            callback.onNegativeClick();
                        }
                    }

                    @Override
                    public void onNeutralClick() {
                        if (callback != null) {
                            callback.onNeutralClick();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (callback != null) {
                            callback.onDismiss();
                        }
                    }
                });
            } else {
                // OK reports onPositiveClick, so the caller can show its next message.
                new MaterialDialog.Builder(activity)
                        .content(message.getMessage())
                        .positiveText(R.string.button_ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (callback != null) {
                                    callback.onPositiveClick();
                                }
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Process ErrorState from server to show "Needs to update app" dialog.
     *
     * @param activity The activity launching dialog
     * @param errorState  The ErrorState received from server
     */
    public static void showForceUpdateDialog(final Activity activity, ErrorState errorState) {
        String defaultMsg = activity.getString(R.string.alert_force_update_default_message);
        // Falls back to the default text when errorState is null or its message is null or empty.
        String msg = errorState == null || errorState.message == null || errorState.message.isEmpty() ? defaultMsg : errorState.message;

        // Urls
        String url = "";
        // Only the shop action's act uri is used; any null link in the chain or an empty uri
        // leaves the url empty.
        if(errorState != null && errorState.actions != null && errorState.actions.getShop() != null && errorState.actions.getShop().getActUri() != null && !errorState.actions.getShop().getActUri().isEmpty()) {
            url = errorState.actions.getShop().getActUri();
        }
        final String finalUrl = url;

        // Show dialog only if url address is not empty
        if(!finalUrl.isEmpty()) {
            new MaterialDialog.Builder(activity)
                    .content(msg)
                    .positiveText(R.string.button_update)
                    .negativeText(R.string.button_close)
                    .autoDismiss(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // The update choice opens the url through
                            // SsoBrowserManagerActivity.launch and does not finish the activity
                            // here.
                            SsoBrowserManagerActivity.launch(activity, finalUrl);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();
                            // Closing, cancelling and dismissing all finish the activity, so the
                            // screen cannot be used without updating.
                            activity.finish();
                        }
                    })
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            activity.finish();
                        }
                    })
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            activity.finish();
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Creates a dialog for adding a device to a slot
     *
     * @param context     Application context
     * @param addListener Listener called when data is confirmed by the user
     */
    public static void showAddDeviceDialog(Context context, final IConfirm addListener) {
        // A null context returns without showing anything or calling addListener.
        if (context == null) {
            return;
        }

        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.button_add_device_to_slot))
                .content(context.getString(R.string.slot_header_text))
                .inputType(1)
                .input(context.getString(R.string.slot_device_name), SystemUtils.getDeviceName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Input is trimmed, so "  Kitchen tablet " becomes "Kitchen tablet". The
                        // SlotContainer pairs that name with the context.
                        final String deviceName = input.toString().trim();
                        final SlotContainer container = new SlotContainer(context, deviceName);
                        // handle ignores its value argument and posts the captured container
                        // through Controller.postSlots.
                        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.Slot.class, container) {
                            @Override
                            public void handle(Object value) {
                                Controller.postSlots(container);
                            }
                        });
                        // addListener is called right after the poster is added, from within this
                        // input callback.
                        if (addListener != null) {
                            addListener.onConfirm();
                        }
                    }
                })
                .show();
    }

    public static void showExplicitContentDialog(final Context context, final IDialog callback) {
        TextView text = new TextView(context);
        String parentalUrl = UriUtils.getUrl(UriUtils.PARENTAL_CONTROL_KEY);
        // Builds the link the same way as the change-PIN text in createPinDialog.
        text.setText(Html.fromHtml(context.getString(R.string.parental_control_explicit_content_info) + " <a href=" + parentalUrl + ">" + context.getString(R.string.parental_control_settings) + "</a>."));
        // The size is read from the dialog_text_size dimension resource.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dialog_text_size));
        text.setMovementMethod(LinkMovementMethod.getInstance());

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(context.getString(R.string.parental_control_explicit_content))
                .customView(text, true)
                .positiveText(context.getString(R.string.parental_control_over_18))
                .negativeText(context.getString(R.string.button_cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The over-18 choice reports onPositiveClick and the c override reports
                        // onNeutralClick; neither override dismisses the dialog itself.
                        super.onPositive(dialog);
                        if (callback != null) {
                            callback.onPositiveClick();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        if (callback != null) {
                            callback.onNeutralClick();
                        }
                    }
                })
                .build();

        dialog.show();
    }

    /**
     * Creates normal dialog with ok
     *
     * @param context     Context for the dialog
     * @param messageText The information
     */
    public static void showMessageDialog(Context context, String messageText) {
        // Sets only a message and OK text, with no callback, so pressing OK informs no other code.
        new MaterialDialog.Builder(context)
                .content(messageText)
                .positiveText(R.string.button_ok)
                .show();
    }


    /**
     * Creates a dialog asking for confirmation from the Use
     *
     * @param context      Application context
     * @param message      Message to show to the User
     * @param positiveText Text on positive button
     * @param negativeText Text on negative button
     * @param callback     Listener for the event
     */
    public static void showConfirmDialog(Context context, String message, String positiveText, String negativeText, final IDialog callback) {
        new MaterialDialog.Builder(context)
                .content(message)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (callback != null) {
                            callback.onPositiveClick();
                        }
                    }


                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        if (callback != null) {
                            callback.onNeutralClick();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Play data or not dialog
     *
     * @param activity Current activity
     * @param callback Dialog callback
     */
    public static MaterialDialog createDataPlaybackDialog(@NonNull Activity activity, @Nullable final IDialog callback) {
        // Returned built but never shown by this method, so the caller must show it. Each override
        // cancels the dialog first and then reports a single event.
        return new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.alert_title_allow_data))
                .content(activity.getString(R.string.alert_title_allow_playback_via_data))
                .positiveText(activity.getString(R.string.button_allow))
                .neutralText(activity.getString(R.string.button_allow_once))
                .negativeText(activity.getString(R.string.button_close))
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                        // The a override reports onNegativeClick, b reports onPositiveClick, and c
                        // reports onNeutralClick.
                        dialog.cancel();
                        if (callback != null) {
                            callback.onNegativeClick();
                        }
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.cancel();
                        if (callback != null) {
                            callback.onPositiveClick();
                        }
                    }


                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.cancel();
                        if (callback != null) {
                            callback.onNeutralClick();
                        }
                    }
                })
                .build();
    }

}
