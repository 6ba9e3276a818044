/*
 * Shows a two-step app rating prompt from an inflated layout. The first answer picks a follow-up
 * question. The second answer either snoozes the prompt, opens the rating or sends feedback. Both
 * button listeners branch on the shared state field, which starts at LEVEL1 and moves to one of
 * the two LEVEL2 states on the first click. Each final action reports to the optional callback so
 * the host can take this view away.
 */
package cz.pelvalin.cra.core.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.managers.AppRatingManager;
import cz.pelvalin.cra.core.models.appRating.AppRatingLastAction;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;

public class AppRatingView extends LinearLayout {
    private Context context;

    private Callback callback;
    private State state;

    private TextView titleView;
    private Button negativeButton;
    private Button positiveButton;

    /**
     * The callback may be null; notifyCallback skips it in that case.
     */
    public AppRatingView(Context context, Callback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.state = State.LEVEL1;

        // The order matters: initListeners dereferences the buttons that initViews looks up.
        initViews();
        initListeners();
    }

    private void initViews() {
        inflate(context, R.layout.layout_app_rating, this);

        titleView = (TextView) findViewById(R.id.app_rating_title_textview);
        negativeButton = (Button) findViewById(R.id.app_rating_negative_button);
        positiveButton = (Button) findViewById(R.id.app_rating_positive_button);

        ViewUtils.setButtonBackgroundTint(negativeButton, R.color.app_rating_negative);
        ViewUtils.setButtonBackgroundTint(positiveButton, R.color.app_rating_positive);
    }

    private void initListeners() {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In LEVEL1 a negative answer swaps the texts to the feedback question. In either
                // LEVEL2 state it records a snooze and finishes, so declining to rate and
                // declining to give feedback both snooze.
                switch (state) {
                    case LEVEL1:
                        titleView.setText(context.getString(R.string.app_rating_level2_feedback_title));
                        negativeButton.setText(context.getString(R.string.app_rating_level2_negative));
                        positiveButton.setText(context.getString(R.string.app_rating_level2_positive));

                        // The next positive click reads this state to send feedback instead of
                        // rating.
                        state = State.LEVEL2_FEEDBACK;
                        break;
                    default:
                        AppRatingManager.recordAction(AppRatingLastAction.ActionType.SNOOZED);
                        notifyCallback();
                        break;
                }
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LEVEL1 leads to the rating question. LEVEL2_RATING opens the rating and
                // LEVEL2_FEEDBACK sends feedback, and each of those then finishes.
                switch (state) {
                    case LEVEL1:
                        titleView.setText(context.getString(R.string.app_rating_level2_rating_title));
                        negativeButton.setText(context.getString(R.string.app_rating_level2_negative));
                        positiveButton.setText(context.getString(R.string.app_rating_level2_positive));

                        state = State.LEVEL2_RATING;
                        break;
                    case LEVEL2_RATING:
                        submitRating();
                        break;
                    case LEVEL2_FEEDBACK:
                        submitFeedback();
                        break;
                }
            }
        });
    }

    private void submitRating() {
        AppRatingManager.rateApp(context);
        notifyCallback();
    }

    private void submitFeedback() {
        AppRatingManager.sendFeedback(context);
        notifyCallback();
    }

    /**
     * The state is not reset here, so another click after finishing repeats the same final action
     * and notifies again.
     */
    private void notifyCallback() {
        if(callback != null) {
            callback.onFinished(this);
        }
    }

    public interface Callback {
        void onFinished(View view);
    }

    public enum State {
        LEVEL1,
        LEVEL2_RATING,
        LEVEL2_FEEDBACK;
    }
}
