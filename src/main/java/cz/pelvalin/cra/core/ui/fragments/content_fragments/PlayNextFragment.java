/*
 * Shows what plays after the current video inside VideoPlayerActivity: either one product with an
 * autoplay countdown, or a grid of up to six preview cards. onCreateView reads PlayNextData and
 * the countdown length from the arguments. setupContent then picks the layout, starts the
 * countdown and requests player data for the first product. The answer arrives as a
 * NetEvent.PlayerData on the EventBus, and onEvent stores the data or the error. startPlayback
 * turns that stored state into a player restart, an error message or a progress view, and is
 * called from the play button, the final countdown tick and onEvent.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.models.errors.ErrorState;
import cz.pelvalin.cra.core.models.play.ProductPlayerData;
import cz.pelvalin.cra.core.models.prod.PlayNextData;
import cz.pelvalin.cra.core.models.prod.PlayNextType;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.net.Requester;
import cz.pelvalin.cra.core.ui.activities.content_activities.VideoPlayerActivity;
import cz.pelvalin.cra.core.ui.utils.ListenableHandler;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.PlayAccessTokens;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PlayNextFragment extends Fragment {
    public static final String TAG = PlayNextFragment.class.getSimpleName();

    /**
     * Views from activity_play_next. PlayNextFragment_ViewBinding assigns them when onCreateView
     * binds, and its unbind sets them to null in onDestroy.
     */
    @BindView(R.id.root) View mRoot;
    @BindView(R.id.playNextGrid) LinearLayout mPlayNextGrid;
    @BindView(R.id.line1) LinearLayout mLine1;
    @BindView(R.id.line2) LinearLayout mLine2;
    @BindView(R.id.previewTitleText) TextView mPreviewTitleText;
    @BindView(R.id.productTitleText) TextView mProductTitleText;
    @BindView(R.id.playNextText) TextView mPlayNextText;
    @BindView(R.id.cancel_autoplay) Button mCancelAutoplay;
    @BindView(R.id.progress) RelativeLayout mProgress;
    @BindView(R.id.closeButton) ImageView mCloseButton;
    @BindView(R.id.playButton) ImageView mPlayButton;
    private VideoPlayerActivity activity;
    private Unbinder unbinder = null;
    /**
     * Seconds left to display. Each tick shows the value and then decrements it; zero means the
     * next tick starts playback.
     */
    private int countdownSeconds;
    /**
     * Starting value of the countdown, taken from the arguments.
     */
    private int countdownDuration;
    private PlayNextData playNextData;
    /**
     * Error held back while the countdown is still running, so that startPlayback can show it once
     * the countdown ends.
     */
    private ErrorState errorState;
    private ProductPlayerData playerData;
    /**
     * Product passed to restartWithProduct. It is overwritten on every player data request, so the
     * latest request wins.
     */
    private ProductInfo selectedProduct;
    /**
     * True when the fragment paused with the countdown at zero and its final tick still queued.
     * onResume uses it to send that tick again, and onEvent treats the countdown as unfinished
     * while it is set.
     */
    private boolean finalTickPending;
    /**
     * Builds one fixed-size grid card: 10dp margins on every side and an offline icon if the image
     * fails. The product is stored as the view tag so the click handler can read it back and
     * request its player data. parent only supplies layout parameters for inflation; the card is
     * not added to it here.
     */
    private View createPreviewCard(@NonNull ProductInfo productInfo,
                                   final ViewGroup parent,
                                   RequestManager glide) {
        final CardView card = (CardView) LayoutInflater.from(activity)
                .inflate(R.layout.card_view_in_carousel, parent, false);

        ImageView image = (ImageView) card.findViewById(R.id.carousel_image);
        TextView title = (TextView) card.findViewById(R.id.carousel_title);
        TextView description = (TextView) card.findViewById(R.id.carousel_description);
        RelativeLayout progressContainer = (RelativeLayout) card.findViewById(R.id.watchedProgressContainer);
        LinearLayout progress = (LinearLayout) card.findViewById(R.id.watchedProgress);

        int width = getResources().getDimensionPixelSize(R.dimen.preview_card_width);
        int height = getResources().getDimensionPixelSize(R.dimen.preview_card_height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        int margin = ViewUtils.dpToPixels(activity, 10);
        layoutParams.setMargins(margin, margin, margin, margin);
        card.setLayoutParams(layoutParams);
        card.setUseCompatPadding(true);
        glide
                .load(Controller.getImageGlideUrl(productInfo.getImages(), true, false))
                .error(R.drawable.ic_cloud_off_black_48dp)
                .centerCrop()
                .into(image);
        title.setText(productInfo.getLocalTitle());
        description.setText(DataUtils.getProductSubtitle(activity, productInfo));
        ViewUtils.updateContinueProgress(activity, productInfo, progress, progressContainer);
        card.setTag(productInfo);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductInfo productInfo = (ProductInfo) view.getTag();
                loadPlayerData(productInfo);
            }
        });

        return card;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_play_next, container, false);
        unbinder = ButterKnife.bind(this, view);

        Bundle arguments = getArguments();
        // The fragment cannot work without arguments, so creating it without them fails at once.
        if (arguments == null) {
            throw new RuntimeException(TAG + " has no arguments");
        }

        playNextData = (PlayNextData) arguments.getParcelable("playNextData");
        // A missing countdown length falls back to 10 seconds.
        countdownDuration = arguments.getInt("playNextCountdownDuration", 10);

        if (playNextData == null) {
            throw new RuntimeException("PlayNextData was not loaded!");
        }

        // An empty result list leaves nothing to show, so the activity is asked to hide the
        // fragment straight away.
        if (playNextData == null || playNextData.getResult().length == 0) {
            playOrClose(false);
        } else {
            setupContent();
        }

        return view;
    }

    /**
     * Hides the content and shows the error message in the preview title
     */
    private void showError(ErrorState errorState) {
        mProgress.setVisibility(View.GONE);
        mPlayNextGrid.setVisibility(View.GONE);
        mPlayNextText.setVisibility(View.GONE);
        mCancelAutoplay.setVisibility(View.GONE);
        mPlayButton.setVisibility(View.GONE);
        mProductTitleText.setVisibility(View.GONE);
        mPreviewTitleText.setVisibility(View.VISIBLE);
        mPreviewTitleText
                .setText(Requester.getErrorMessage(activity, errorState));

        if (playNextData.getResultType() == PlayNextType.PLAY_NEXT) {
            // Do not cover the error with the progress background
            mProgress.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null unless the host is a VideoPlayerActivity. Card creation, showError
        // and playOrClose all dereference it, so the host must be one.
        if (context instanceof VideoPlayerActivity) {
            activity = (VideoPlayerActivity) context;
        }
    }

    /**
     * Shows the single next product: its title, play button, countdown text and cancel button
     */
    private void showProduct(final ProductInfo product) {
        mPreviewTitleText.setVisibility(View.GONE);
        mPlayNextGrid.setVisibility(View.GONE);
        mPlayButton.setVisibility(View.VISIBLE);
        mProductTitleText.setVisibility(View.VISIBLE);
        mProductTitleText.setText(product.getLocalTitle());

        mPlayNextText.setVisibility(View.VISIBLE);
        mCancelAutoplay.setVisibility(View.VISIBLE);
        // Cancelling autoplay hides the fragment without playing anything.
        mCancelAutoplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playOrClose(false);
            }
        });
    }

    /**
     * Fills the two grid lines with preview cards (at most six)
     */
    public void populateGrid(ProductInfo[] products) {
        LinearLayout first = mLine1;
        LinearLayout second = mLine2;

        RequestManager glide = Glide.with(this);
        ArrayList<View> views = new ArrayList<>();
        for (ProductInfo product : products) {
            // Every card is inflated against the first line only for layout parameters; where it
            // goes is decided below.
            views.add(createPreviewCard(product, first, glide));
        }

        // Layout by count: fewer than four cards share one line and the second line is hidden,
        // while exactly four split two and two. Five or more put three in the first line and the
        // rest in the second, stopping after six. So eight products give 3 + 3, and the last two
        // cards are built but never attached.
        if (views.size() < 4) {
            second.setVisibility(View.GONE);
            for (View view : views) {
                first.addView(view);
            }
        } else if (views.size() == 4) {
            first.addView(views.get(0));
            first.addView(views.get(1));
            second.addView(views.get(2));
            second.addView(views.get(3));
        } else {
            for (int i = 0; i < views.size(); i++) {
                if (i == 6) break;
                if (i < 3) {
                    first.addView(views.get(i));
                } else {
                    second.addView(views.get(i));
                }
            }
        }

        mPlayNextGrid.requestLayout();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard is needed because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // From here until onStart registers again, PlayerData events do not reach this fragment.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The countdown only runs while a listener is attached. It resumes on return only if ticks
        // remain (or the final tick was dropped) and no tick is already queued, so it never
        // double-counts.
        handler.setOnMessageHandledListener(messageListener);
        if (!handler.hasMessages(1) && (countdownSeconds > 0 || finalTickPending)) {
            handler.sendEmptyMessage(1);
        }
        finalTickPending = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records whether the zero-second tick was queued before it is removed, so onResume can
        // send it again instead of losing the start of playback.
        finalTickPending = countdownSeconds == 0 && handler.hasMessages(1);
        // Removing the tick and detaching the listener freeze the countdown at its current value
        // while paused.
        handler.removeMessages(1);
        handler.setOnMessageHandledListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls every bound view; the countdown tick checks mPlayNextText for exactly
        // that case.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Acts on whatever the request has produced so far. Player data restarts the player with
     * selectedProduct, a stored error is shown, and with neither the progress view waits for
     * onEvent.
     */
    private void startPlayback() {
        if (playerData != null) {
            playOrClose(true);
        } else if (errorState != null) {
            showError(errorState);
        } else {
            // In PLAY_NEXT, data arriving later only triggers playback once the countdown is over;
            // the final tick then calls this method again.
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    private void loadPlayerData(final ProductInfo productInfo) {
        selectedProduct = productInfo;
        // Registers a poster for NetEvent.PlayerData. Its handle requests the player for this
        // product id, passing the access token looked up under the same id.
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.PlayerData.class) {
            @Override
            public void handle(Object event) {
                Controller.requestPlayerWithAccessToken(
                        productInfo.getId(),
                        PlayAccessTokens.Holder.getTokens().get(productInfo.getId())
                );
            }

        });
        // Only preview clicks show progress here; in PLAY_NEXT the countdown stays visible while
        // the data loads.
        if (playNextData.getResultType() == PlayNextType.PREVIEW) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true restarts the activity with selectedProduct and playerData, so callers pass true only
     * once playerData is set. false asks the activity to hide this fragment.
     */
    private void playOrClose(boolean play) {
        if (play) {
            activity.restartWithProduct(selectedProduct, playerData);
        } else {
            activity.hidePlayNextFragment();
        }
    }

    private void setupContent() {
        // A preview with a single result is switched to PLAY_NEXT inside the shared PlayNextData.
        // The later checks here and in showError, loadPlayerData and onEvent therefore all treat
        // it as autoplay.
        if (playNextData.getResultType() == PlayNextType.PREVIEW) {
            if (playNextData.getResult().length == 1) {
                playNextData.setResultType(PlayNextType.PLAY_NEXT);
            }
        }

        if (playNextData.getResultType() == PlayNextType.PREVIEW) {
            populateGrid(playNextData.getResult());
        } else {
            showProduct(playNextData.getResult()[0]);
        }

        if (playNextData.getResultType() == PlayNextType.PLAY_NEXT) {
            // The first message is sent with no delay. A duration of 10 therefore shows 10 down to
            // 1 one second apart, and the eleventh tick starts playback about ten seconds later.
            countdownSeconds = countdownDuration;
            handler.sendEmptyMessage(1);

            selectedProduct = playNextData.getResult()[0];
            loadPlayerData(selectedProduct);
        }

        ViewUtils.applySystemUiVisibility(activity, mRoot);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playOrClose(false);
            }
        });

        // The play button skips the countdown; if the data has not loaded yet, startPlayback shows
        // progress instead.
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlayback();
            }
        });
    }

    /**
     * A null name marks success. In PREVIEW the data starts playback at once. In PLAY_NEXT it does
     * so only when the countdown has fully ended, with no tick queued or paused; otherwise the
     * final tick calls startPlayback and finds playerData set. An error is shown at once in
     * PREVIEW, or in PLAY_NEXT after the countdown has reached zero.
     */
    public void onEvent(NetEvent.PlayerData event) {
        if (event.name == null) {
            playerData = event.playerData;
            if (playNextData.getResultType() == PlayNextType.PREVIEW
                    || (countdownSeconds == 0 && !handler.hasMessages(1) && !finalTickPending)) {
                startPlayback();
            }
        } else {
            if (playNextData.getResultType() == PlayNextType.PREVIEW
                    || (playNextData.getResultType() == PlayNextType.PLAY_NEXT
                    && countdownSeconds == 0)) {
                showError(event.error);
            } else {
                // countdown still running, keep the error until it finishes, then show it
                errorState = event.error;
            }
        }
    }

    /**
     * Bound to the main looper, so every countdown tick runs on the UI thread.
     */
    private ListenableHandler handler = new ListenableHandler(Looper.getMainLooper());

    // Message 1 ticks the countdown once per second and starts playback when it reaches zero
    private ListenableHandler.OnMessageHandledListener messageListener = new ListenableHandler.OnMessageHandledListener() {
        @Override
        public void onMessageHandled(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (countdownSeconds > 0) {
                        // After unbinding, the text view is null; the tick then neither decrements
                        // nor re-posts, which ends the countdown.
                        if (mPlayNextText != null) {
                            mPlayNextText.setText(String.format(getString(R.string.player_playnext_preview_countdown), countdownSeconds));
                            countdownSeconds--;
                            handler.sendEmptyMessageDelayed(1, 1000L);
                        }

                    } else if (countdownSeconds == 0) {
                        // Clears any other queued tick so the zero state cannot start playback a
                        // second time.
                        handler.removeMessages(1);
                        startPlayback();
                    }
                }
                break;
            }
        }
    };
}
