/*
 * Full-screen landscape player screen that reads a product, its player data and a mode from the
 * launch intent and hands them to a PlayerManager, which picks the current ad or main item.
 * PlayerManager calls back through onItemStarted, onItemReady and onModeChanged; the first started
 * item makes animateShadow build a PlayerWrapper on the surface view, and later items are loaded
 * by preparePlayerItem. PlayerWrapper then reports state, cues, progress, seeks and errors back
 * here, and those reports drive the overlay controls, the ad skip button and the audio, subtitle
 * and quality pickers. Most handlers branch on playerManager.hasPendingItem(), which the code
 * treats as ad playback: ads get VAST tracking and a reduced overlay, while main content gets GA,
 * heartbeat and Nielsen reports and midroll checks. A connection listener and a data-playback
 * dialog hold playback back on mobile data, and finishWithResult hands the product back to the
 * caller with RESULT_OK.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.app.MediaRouteChooserDialogFragment;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.util.Util;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.ConnectionController;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.LoginEvent;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.interfaces.IDialog;
import cz.pelvalin.cra.core.managers.AppRatingManager;
import cz.pelvalin.cra.core.models.VideoType;
import cz.pelvalin.cra.core.models.play.DrmModularInfo;
import cz.pelvalin.cra.core.models.play.ProductPlayerData;
import cz.pelvalin.cra.core.models.play.StreamingProtocol;
import cz.pelvalin.cra.core.models.prod.PlayNextData;
import cz.pelvalin.cra.core.models.prod.ProductData;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.net.Requester;
import cz.pelvalin.cra.core.services.NielsenAtoService;
import cz.pelvalin.cra.core.ui.activities.ABaseActivityCore;
import cz.pelvalin.cra.core.ui.activities.SsoBrowserManagerActivity;
import cz.pelvalin.cra.core.ui.dialogs.ABaseDialogFactory;
import cz.pelvalin.cra.core.ui.fragments.CustomMediaRouteChooserDialogFragment;
import cz.pelvalin.cra.core.ui.fragments.CustomMediaRouteControllerDialogFragment;
import cz.pelvalin.cra.core.ui.fragments.HideUiInterface;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.PlayNextFragment;
import cz.pelvalin.cra.core.ui.utils.AnimUtils;
import cz.pelvalin.cra.core.ui.utils.FlatButtonGroup;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.ui.views.TimeshiftControl;
import cz.pelvalin.cra.core.utils.ABasePrefUtils;
import cz.pelvalin.cra.core.utils.AccountUtils;
import cz.pelvalin.cra.core.utils.ApiUtils;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.DebugLog;
import cz.pelvalin.cra.core.utils.FavUtils;
import cz.pelvalin.cra.core.utils.NetworkUtils;
import cz.pelvalin.cra.core.utils.PrefUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;
import cz.pelvalin.cra.core.utils.SettingsContentObserver;
import cz.pelvalin.cra.core.utils.StreamUtils;
import cz.pelvalin.cra.core.videoplayer.PlayerLogger;
import cz.pelvalin.cra.core.videoplayer.PlayerManager;
import cz.pelvalin.cra.core.videoplayer.PlayerMode;
import cz.pelvalin.cra.core.videoplayer.PlayerUtils;
import cz.pelvalin.cra.core.videoplayer.PlayerWrapper;
import cz.pelvalin.cra.core.videoplayer.builders.DashRendererBuilder;
import cz.pelvalin.cra.core.videoplayer.builders.DefaultRendererBuilder;
import cz.pelvalin.cra.core.videoplayer.builders.HlsRendererBuilder;
import cz.pelvalin.cra.core.videoplayer.callbacks.PlayerControllerCallback;
import cz.pelvalin.cra.core.videoplayer.callbacks.PlayerManagerCallback;
import cz.pelvalin.cra.core.videoplayer.callbacks.WidevineMediaDrmCallback;
import cz.pelvalin.cra.core.videoplayer.chromecast.CastCallback;
import cz.pelvalin.cra.core.videoplayer.chromecast.CastUtils;
import cz.pelvalin.cra.core.videoplayer.model.AdPlayerItem;
import cz.pelvalin.cra.core.videoplayer.model.MainPlayerItem;
import cz.pelvalin.cra.core.videoplayer.model.PlayerItem;
import cz.pelvalin.cra.core.videoplayer.model.Quality;
import cz.pelvalin.cra.core.videoplayer.model.Subtitle;
import cz.pelvalin.cra.core.videoplayer.trackers.GATracker;
import cz.pelvalin.cra.core.videoplayer.trackers.HeartbeatTracker;
import cz.pelvalin.cra.core.videoplayer.trackers.VastTracker;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.apmem.tools.layouts.FlowLayout;

/**
 * An activity that plays media using {@link PlayerWrapper}.
 */
public class VideoPlayerActivity extends ABaseActivityCore implements SurfaceHolder.Callback, AudioCapabilitiesReceiver.Listener,
        HideUiInterface, TimeshiftControl.TimeshiftCallback, PlayerWrapper.CaptionListener, PlayerWrapper.Listener,
        PlayerControllerCallback, PlayerManagerCallback, CastCallback
{
    /**
     * Log tag, used when the play-next request is sent.
     */
    public static final String TAG5 = VideoPlayerActivity.class.getSimpleName();

    /**
     * One cookie store shared by every instance of this screen; onCreate makes it the process
     * default CookieHandler, so HTTP requests made through java.net keep their cookies between
     * player sessions.
     */
    private static final CookieManager cookieManager = new CookieManager();
    /**
     * Shared handler that hideControlsRunnable is posted to and removed from; scheduleControlsHide
     * always cancels before it posts, so this screen never has more than one hide waiting.
     */
    private static Handler uiHandler = new Handler();

    static {
        // Only cookies set by the server that sent them are accepted.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Set by the audio-track picker just before it advances, so the next preparePlayerItem skips
     * its control animation once and then clears the flag.
     */
    private boolean skipNextItemUpdate;
    /**
     * Mode read from the intent and replaced by onModeChanged; it decides the timeline layout,
     * whether the favorite button shows and how progress and seeks are reported.
     */
    private PlayerMode playerMode;
    /**
     * Becomes true on the first READY of main content, when the midroll markers are drawn;
     * preparePlayerItem then hides the controls when a later main item is loaded.
     */
    private boolean midRollShown;
    /**
     * False until the first quality button click; that first click is not reported to GA as a
     * manual change, but every later click is.
     */
    private boolean qualityChanged;
    /**
     * Mirrors the last setControlsVisible call; toggleControls and the big play button branch on
     * it.
     */
    private boolean controlsVisible;
    /**
     * Makes sure the controls are shown automatically for 2 s only on the first READY of main
     * content.
     */
    private boolean initialControlsShown;
    /**
     * Set when play/pause is toggled on the cast device; onPlaybackStarted consumes it and resumes
     * the timeshift control.
     */
    private boolean resumeAfterCast;
    /**
     * True after animateShadow builds a new wrapper, so that wrapper is reset once;
     * preparePlayerItem clears it because it stops or resets the wrapper itself.
     */
    private boolean shouldStartPlayer;

    /**
     * castUtils is created only when castEnabled is true in onCreate; casting is true between
     * onSessionStarted and onDisconnected and sends play, seek and track changes to the cast
     * device instead of the local player.
     */
    private CastUtils castUtils;
    private boolean castEnabled;
    private boolean casting;

    /**
     * Non-null while the play-next overlay is shown; back then closes the overlay instead of the
     * screen, and toggleControls will not bring the controls back.
     */
    private PlayNextFragment playNextFragment;
    /**
     * Product from the intent; it feeds favorites, sharing and the cast title and image, and
     * finishWithResult returns it to the caller.
     */
    private ProductData productData;
    /**
     * Created in onCreate from the manager's heartbeat info; it gets pause, resume, seek and
     * progress beats.
     */
    private HeartbeatTracker heartbeatTracker;

    /**
     * Views bound by ButterKnife in onCreate and unbound in onDestroy; several callbacks
     * null-check them before use.
     */
    @BindView(R.id.surface_view) SurfaceView mSurfaceView;
    @BindView(R.id.castingText) TextView mCastingText;
    @BindView(R.id.subtitles) SubtitleLayout mSubtitleLayout;
    @BindView(R.id.playerControlBigButton) ImageView mPlayerControlBigButton;
    @BindView(R.id.root) View mRoot;
    @BindView(R.id.topControlsContainer) RelativeLayout mTopControlsContainer;
    @BindView(R.id.loading) ProgressBar mLoading;
    @BindView(R.id.video_frame) AspectRatioFrameLayout mVideoFrame;
    @BindView(R.id.closeButton) ImageView mCloseButton;
    @BindView(R.id.shareButton) ImageView mShareButton;
    @BindView(R.id.favoriteButton) ImageView mFavoriteButton;
    @BindView(R.id.castButton) MediaRouteButton mCastButton;

    /**
     * Bottom bar: position and duration labels, the seek bar with its midroll markers, and the
     * settings panel that holds the audio, subtitle and quality button groups.
     */
    @BindView(R.id.player_content_controls) View mControlsView;
    @BindView(R.id.positionTextView) TextView mPositionTextView;
    @BindView(R.id.durationTextView) TextView mDurationTextView;
    @BindView(R.id.progress) SeekBar mProgress;
    @BindView(R.id.midRollPointsContainer) RelativeLayout mMidRollPointsContainer;
    @BindView(R.id.settingsButton) ImageView mSettingsButton;
    @BindView(R.id.settingsContainer) LinearLayout mSettingsContainer;
    @BindView(R.id.languagesContainer) LinearLayout mLanguagesContainer;
    @BindView(R.id.languagesGroup) FlowLayout mLanguagesGroup;
    @BindView(R.id.subtitlesContainer) LinearLayout mSubtitlesContainer;
    @BindView(R.id.subtitlesGroup) FlowLayout mSubtitlesGroup;
    @BindView(R.id.qualitiesContainer) LinearLayout mQualitiesContainer;
    @BindView(R.id.qualitiesGroup) FlowLayout mQualitiesGroup;

    /**
     * Skip button shown during ads, with a label that counts down the seconds until a skip is
     * allowed.
     */
    @BindView(R.id.skipAdButton) RelativeLayout mSkipAdButton;
    @BindView(R.id.skipAdButtonText) TextView mSkipAdButtonText;

    /**
     * mTimeline serves on-demand playback; mTimelineLive with mTimeshiftControl replaces it in
     * live and timeshift modes, and animateControls swaps them.
     */
    @BindView(R.id.castPreview_imageView) ImageView mCastPreviewImageView;
    @BindView(R.id.timeline) RelativeLayout mTimeline;
    @BindView(R.id.timeline_live) RelativeLayout mTimelineLive;
    @BindView(R.id.timeshiftControl) TimeshiftControl mTimeshiftControl;


    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder playerUnbinder = null;

    /**
     * Null until animateShadow builds it for the first started item, and null again after
     * releasePlayer.
     */
    private PlayerWrapper playerWrapper;
    /**
     * Created in onCreate; releasePlayer sets it to null, and onAudioCapabilitiesChanged restores
     * it right after.
     */
    private PlayerManager playerManager;
    /**
     * playerLock guards the connection check and the connection and load-error handlers that hand
     * work to the UI thread through runOnUiThread; dialogLock guards creating and clearing
     * connectionDialog.
     */
    private final Object playerLock = new Object();
    private final Object dialogLock = new Object();
    /**
     * Seconds added to the playback second in Nielsen reports: 0 in normal mode, otherwise the
     * wall clock in seconds at start, so a start at epoch second S plus 30 s of play reports S +
     * 30.
     */
    private long timeBase = 0L;

    /**
     * Packs the product, player data and mode as extras. With finishParent set it finishes the
     * calling activity before the intent is started, so the caller is gone as soon as the player
     * opens.
     */
    private static Intent createLaunchIntent(Activity activity, ProductData productData, ProductPlayerData productPlayerData, PlayerMode playerMode, boolean finishParent)
    {
        Intent launchIntent = new Intent(activity, VideoPlayerActivity.class)
                .putExtra("productData", productData)
                .putExtra("productPlayerData", productPlayerData)
                .putExtra("mode", playerMode);
        if (finishParent)
            activity.finish();
        return launchIntent;
    }

    /**
     * Starts the player from a fragment, so the fragment's onActivityResult gets request code
     * 1012; with null productPlayerData nothing happens, and the parent is not finished either.
     */
    public static void startForResultFromFragment(Activity activity, Fragment fragment, ProductData productData, ProductPlayerData productPlayerData, PlayerMode playerMode, boolean finishParent) {
        if (productPlayerData != null)
            fragment.startActivityForResult(createLaunchIntent(activity, productData, productPlayerData, playerMode, finishParent), 1012);
    }

    /**
     * Same as the fragment variant, but the calling activity receives the result under request
     * code 1012.
     */
    public static void startForResult(Activity activity, ProductData productData, ProductPlayerData productPlayerData, PlayerMode playerMode, boolean finishParent) {
        if (productPlayerData != null)
            activity.startActivityForResult(createLaunchIntent(activity, productData, productPlayerData, playerMode, finishParent), 1012);
    }

    /**
     * Common exit path: switches back to the default cast route when casting, stops the local
     * player if it is still playing, and closes the screen with RESULT_OK.
     */
    private void finishWithResult() {
        if (castEnabled && casting) castUtils.useDefaultRoute();
        if (playerWrapper != null && playerWrapper.getPlayerController() != null && playerWrapper.getPlayerController().isPlaying())
            playerWrapper.stop();
        // The launch intent is reused as the result data, so the caller also gets back the
        // productPlayerData and mode extras, with productData overwritten by the current object.
        Intent data = getIntent();
        data.putExtra("productData", productData);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; a change in audio output rebuilds the
     * player through onAudioCapabilitiesChanged.
     */
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;

    /**
     * Builds the renderer builder for playerManager's current item by its protocol: DASH gets the
     * subtitles and, for main items with Widevine info, a DRM callback; HLS gets the subtitles;
     * MP4 gets neither. Throws IllegalStateException when there is no manager or item, or when the
     * protocol is none of these three.
     */
    private PlayerWrapper.RendererBuilder createRendererBuilder() {
        String userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        StreamingProtocol protocol = StreamingProtocol.UNDEFINED;
        if (playerManager == null || playerManager.getCurrentItem() == null)
            throw new IllegalStateException("Player item is null");
        Uri contentUri = Uri.parse(playerManager.getCurrentItem().getUrl());
        protocol = playerManager.getCurrentItem().getProtocol();
        PlayerWrapper.RendererBuilder builder;
        switch (protocol) {
            case DASH: {
                // Only a MainPlayerItem is searched for Widevine info; for an ad, or when nothing
                // is found, the DASH source is built without a DRM callback.
                DrmModularInfo wsi = playerManager.getCurrentItem() instanceof MainPlayerItem ?
                        StreamUtils.findWidevineInfo(((MainPlayerItem) playerManager.getCurrentItem()).getDrmInfo()) : null;
                builder = new DashRendererBuilder(this, userAgent, contentUri.toString(), playerManager.getSubtitles(), 
                        wsi != null ? new WidevineMediaDrmCallback(wsi) : null);
                break;
            }
            case HLS:
                builder = new HlsRendererBuilder(this, userAgent, contentUri.toString(), playerManager.getSubtitles());
                break;
            case MP4: {
                builder = new DefaultRendererBuilder(this, userAgent, contentUri.toString());
                break;
            }
            default:
                throw new IllegalStateException("Unsupported type: " + protocol);
        }
        return builder;
    }

    /**
     * Releases the wrapper and logs the end only when a wrapper exists, but always drops
     * playerManager; a caller that still needs the manager, such as onAudioCapabilitiesChanged,
     * saves and restores it around this call.
     */
    private void releasePlayer() {
        if (playerWrapper != null) {
            playerWrapper.release();
            playerWrapper = null;
            playerLogger.logEnd();
        }
        playerManager = null;
    }

    /**
     * Gate before the first play. On mobile data, when the connection controller is enabled and
     * mobile playback has not been allowed, the data dialog asks first and its answer calls
     * advanceOrFinish; otherwise playback starts at once and, with the controller enabled,
     * connectionListener is registered to catch a later switch to mobile data.
     */
    private void checkConnectionAndPlay() {
        final ConnectionController controller = ConnectionController.getInstance();
        boolean showDialog;
        synchronized (playerLock) {
            showDialog = ConnectionController.isEnabled() && !controller.isPreferenceEnabled() && controller.isMobileConnected();

        }
        if (showDialog) {
            showConnectionDialog(true);
        }
        else {
            advanceOrFinish();
            if (ConnectionController.isEnabled()) {
                // Marks the switch as pending, so onResume registers the listener again after
                // onPause has removed it.
                connectionListener.setPendingDataSwitch(true);
                controller.addListener(connectionListener);
            }
        }
    }

    /**
     * Moves playback on through playerManager.play(). While an ad is pending it first sends VAST
     * event 6 for the current item; when play() returns false and autoplay is off the screen
     * closes, while with autoplay on it stays open.
     */
    private void advanceOrFinish() {
        if (playerManager.hasPendingItem())
            VastTracker.trackEvent(6, playerManager.getCurrentItem());
        if (!playerManager.play() && !PrefUtils.getSettingsAutoplay())
            finishWithResult();
    }

    /**
     * Wires the overlay controls once from onCreate; castEnabled and productData must already be
     * set, because the cast button and the favorite icon read them here.
     */
    private void setupClickListeners() {
        // Whole-screen touch handler that times each press. During an ad, a release under 150 ms
        // opens the ad click-through. During main content with the settings panel closed, a
        // release under 150 ms toggles the controls and a longer one hides them: up 100 ms after
        // down toggles, 300 ms hides. Returning true takes every event, so the down time is always
        // recorded.
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            private long downTime;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        long interval = Calendar.getInstance().getTimeInMillis() - downTime;
                        // Without a manager the first branch is taken, but the inner null check
                        // stops anything from happening.
                        if (playerManager == null || !playerManager.hasPendingItem() || interval >= 150) {
                            if (playerManager != null && !playerManager.hasPendingItem()) {
                                if (mSettingsContainer.getVisibility() == View.GONE) {
                                    if (interval < 150) toggleControls();
                                    else hideControls();
                                }
                            }
                        } else {
                            openAdClickUrl();
                        }
                        break;
                }
                return true;
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        mSkipAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the countdown is above zero the click is ignored; the string comparison is
                // always false, so only the countdown decides. At zero the click sends VAST event
                // 15 and moves on to the next item.
                if (skipAdCountdown > 0 && !"release".equals("debug")) {}
                else {
                    VastTracker.trackEvent(15, playerManager.getCurrentItem());
                    advanceOrFinish();
                }
            }
        });

        // The cast button uses the route selector from castUtils and the app's own chooser and
        // controller dialogs.
        if (castEnabled) {
            mCastButton.setRouteSelector(castUtils.getRouteSelector());
            mCastButton.setDialogFactory(new MediaRouteDialogFactory() {
                @NonNull
                @Override
                public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
                    return new CustomMediaRouteChooserDialogFragment();
                }

                @Override
                public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
                    return new CustomMediaRouteControllerDialogFragment();
                }
            });
        }

        // The activity's hash code tags favorite requests, so onEvent(NetEvent.Fav) reacts only to
        // replies meant for this screen; onActivityResult tags its request the same way.
        final int requestId = hashCode();

        // The favorite icon is set from productData before the click listener is installed.
        FavUtils.updateFavoriteIcon(productData, mFavoriteButton, true);
        mFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelHideControls();

                // Signed-in users toggle the favorite directly; anyone else gets the login dialog,
                // with local playback paused first so the video waits behind it.
                if (AccountUtils.validateAccount()) {
                    if (productData != null)
                        FavUtils.toggleFavorite(VideoPlayerActivity.this, productData, requestId);
                }
                else {
                    if (!casting)
                        pausePlayback(true, true);
                    ABaseDialogFactory.showLoginNeededDialog(VideoPlayerActivity.this, new IDialog() {
                        @Override
                        public void onPositiveClick() {
                            LoginActivity.startLogin(VideoPlayerActivity.this);
                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onNeutralClick() {
                            // The neutral choice resumes playback, resets the system UI and starts
                            // a 5 s hide; the negative and dismiss paths leave playback paused.
                            resumePlayback(true, true);
                            onUiHidden();
                            scheduleControlsHide(5000);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            }
        });


        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local playback is paused and reported before sharing; onResume restarts it if
                // the screen is paused and comes back.
                if (!casting)
                    pausePlayback(true, true);
                NetworkUtils.shareProduct(VideoPlayerActivity.this, productData);
            }
        });

        // Ignored while the settings panel is open. A first tap only shows the controls; once they
        // are visible it toggles play/pause on the cast device or locally, keeps the controls up
        // while paused and starts a 5 s hide after resuming.
        mPlayerControlBigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSettingsContainer.getVisibility() == View.VISIBLE)
                    return;
                if (!controlsVisible) {
                    showControls();
                }
                else if (casting) {
                    castUtils.togglePlayPause();
                    resumeAfterCast = true;
                }
                else if (playerWrapper.getPlayerController().isPlaying()) {
                    pausePlayback(false, true);
                    cancelHideControls();
                }
                else {
                    resumePlayback(false, true);
                    scheduleControlsHide(5000);
                }
            }
        });

        // A click on the seek bar restarts the 5 s hide timer.
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelHideControls();
                scheduleControlsHide(5000);
            }
        });

        // Swaps the top bar and big button for the settings panel with 200 ms fades. The hide
        // timer is cancelled while the panel is open so it cannot vanish mid-choice, and a 5 s
        // hide is started again when it closes.
        mSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSettingsContainer.getVisibility() == View.VISIBLE) {
                    AnimUtils.fadeOut(mSettingsContainer, 200);
                    AnimUtils.fadeIn(mTopControlsContainer, 200);
                    AnimUtils.fadeIn(mPlayerControlBigButton, 200);
                    if (casting)
                        AnimUtils.fadeIn(mCastingText, 200);
                    scheduleControlsHide(5000);
                } else {
                    AnimUtils.fadeOut(mTopControlsContainer, 200);
                    AnimUtils.fadeOut(mPlayerControlBigButton, 200);
                    AnimUtils.fadeIn(mSettingsContainer, 200);
                    if (casting)
                        AnimUtils.fadeOut(mCastingText, 200);
                    cancelHideControls();
                }
            }
        });
    }

    /**
     * Works only in timeshift mode: restarts the local controller and commits the position chosen
     * on the TimeshiftControl; in any other mode it does nothing.
     */
    private void resumeTimeshift() {
        if (playerMode == PlayerMode.TIMESHIFT) {
            if (playerWrapper != null)
                playerWrapper.getPlayerController().start();
            if (mTimeshiftControl != null)
                mTimeshiftControl.commitPosition();
        }
    }

    /**
     * Rebuilds the three settings groups from playerManager: audio versions when there is more
     * than one main item, subtitles with an extra off button at index 0, and qualities only when
     * playing locally. Each group clears its old buttons first because this runs again whenever
     * items, casting state or qualities change. The settings button is shown at the end if
     * anything can be picked.
     */
    private void setupTrackButtons() {
        if (playerManager.getMainItems() != null && playerManager.getMainItems().size() > 1) {
            mLanguagesContainer.setVisibility(View.VISIBLE);
            mLanguagesGroup.removeAllViews();
            new FlatButtonGroup(this, mLanguagesGroup, FlatButtonGroup.createPlayerItemButtons(playerManager.getMainItems()),
                    new FlatButtonGroup.GroupListener() {
                        @Override
                        public void onButtonClick(int idx, Object data) {
                            // A new audio version selects another main item and carries over the
                            // current position, from the cast device or the local controller,
                            // before advancing; skipNextItemUpdate stops preparePlayerItem from
                            // animating the controls for this switch.
                            playerManager.selectItem(idx);
                            if (!casting)
                                playerManager.seekMainItems((long) playerWrapper.getPlayerController().getPositionMs());
                            else
                                playerManager.seekMainItems(castUtils.getPosition());

                            GATracker.getOrCreateInstance(VideoPlayerActivity.this).trackAction("Audio track change");

                            skipNextItemUpdate = true;
                            advanceOrFinish();

                            PlayerItem playerItem = playerManager.getCurrentItem();
                            // The preference is stored only when a user id exists, keyed by that
                            // id, and holds the new item's category key.
                            String preferredPlayerLang = ABasePrefUtils.getUserId();

                            if (playerItem != null &&
                                    playerItem.getCategory() != null &&
                                    preferredPlayerLang != null &&
                                    !preferredPlayerLang.isEmpty()) {
                                ABasePrefUtils.setPreferredAudioLanguage(ABasePrefUtils.getUserId(), playerManager.getCurrentItem().getCategory().getKey());
                            }
                        }
                    }).selectButton(playerManager.getSelectedIndex());
        }
        else
            mLanguagesContainer.setVisibility(View.GONE);

        if (playerManager.getSubtitles() != null && playerManager.getSubtitles().size() > 0) {
            mSubtitlesContainer.setVisibility(View.VISIBLE);
            mSubtitlesGroup.removeAllViews();
            new FlatButtonGroup(this, mSubtitlesGroup, FlatButtonGroup.createSubtitleButtons(getString(R.string.player_turned_off),
                    playerManager.getSubtitles()), new FlatButtonGroup.GroupListener() {
                        @Override
                        public void onButtonClick(int idx, Object data) {
                            // Button numbering counts off as 0, so with subtitles [cs, en] button
                            // 2 stores en as preferred and, locally, selects text track 1; button
                            // 0 clears the stored preference.
                            subtitleIndex = idx;

                            String preferredPlayerLang = ABasePrefUtils.getUserId();

                            if (preferredPlayerLang != null && !preferredPlayerLang.isEmpty()) {
                                if (idx == 0) {
                                    ABasePrefUtils.setPreferredSubtitlesLanguage(preferredPlayerLang, null);
                                } else if (playerManager != null && playerManager.getSubtitles() != null) {
                                    Subtitle subs = playerManager.getSubtitles().get(idx - 1);
                                    if (subs != null) ABasePrefUtils.setPreferredSubtitlesLanguage(preferredPlayerLang, subs.getLanguage().getKey());
                                }
                            }

                            if (!casting) selectSubtitle(idx);
                            else castUtils.setActiveTrack(idx);
                        }
            }).selectButton(subtitleIndex);
        }
        else
            mSubtitlesContainer.setVisibility(View.GONE);

        // Qualities are hidden while casting, because switching them acts on the local renderer.
        if (playerManager.getQualities() != null && playerManager.getQualities().size() > 0 && !casting) {
            mQualitiesContainer.setVisibility(View.VISIBLE);
            mQualitiesGroup.removeAllViews();
            new FlatButtonGroup(this, mQualitiesGroup, FlatButtonGroup.createQualityButtons(this, playerManager.getQualities()),
                    new FlatButtonGroup.GroupListener() {
                        @Override
                        public void onButtonClick(int idx, Object data) {
                            // The button data is a Quality; the value of its getBitrate() goes to
                            // seekWithinWindow, which uses it as a track index for renderer 0.
                            if (data != null && data instanceof Quality) {
                                Quality quality = (Quality) data;
                                if (!qualityChanged) qualityChanged = true;
                                else GATracker.getOrCreateInstance(VideoPlayerActivity.this).trackAction("Quality manual change");
                                if (quality.getLabel() != null) {
                                    if (quality.getLabel().equals("hd1"))
                                        GATracker.getOrCreateInstance(VideoPlayerActivity.this).trackAction("Quality manual change HD");
                                    else if (quality.getLabel().equals("hd2"))
                                        GATracker.getOrCreateInstance(VideoPlayerActivity.this).trackAction("Quality manual change FullHD");
                                }
                                seekWithinWindow(quality.getBitrate());
                            }
                        }
            }).selectSavedButton();
        }
        else
            mQualitiesContainer.setVisibility(View.GONE);

        // While casting only the audio group counts; locally the settings button also shows while
        // the qualities are still null, before the first READY fills them.
        if (casting) {
            if (mLanguagesContainer.getVisibility() == View.GONE) mSettingsButton.setVisibility(View.GONE);
            else mSettingsButton.setVisibility(View.VISIBLE);
        }
        else if (playerManager.getQualities() == null || mQualitiesContainer.getVisibility() != View.GONE || mLanguagesContainer.getVisibility() != View.GONE || mSubtitlesContainer.getVisibility() != View.GONE)
            mSettingsButton.setVisibility(View.VISIBLE);
        else
            mSettingsButton.setVisibility(View.GONE);
    }

    /**
     * Shows the seconds left through the mask string while the countdown runs, and the plain skip
     * label at zero with VAST event 16. onProgressUpdated calls this on each tick, so the event is
     * sent when the count reaches zero, and also when updateSkipAdButton starts an ad with a zero
     * offset.
     */
    private void updateSkipAdText() {
        if (mSkipAdButtonText != null) {
            if (skipAdCountdown > 0)
                mSkipAdButtonText.setText(String.format(getString(R.string.player_skip_button_mask), skipAdCountdown + ""));
            else {
                mSkipAdButtonText.setText(getString(R.string.player_skip_button));
                VastTracker.trackEvent(16, playerManager.getCurrentItem());
            }
        }
    }

    /**
     * Captions use the default style with a fractional text size, so their size follows the layout
     * and not a fixed pixel value.
     */
    private void setupSubtitleStyle() {
        mSubtitleLayout.setStyle(CaptionStyleCompat.DEFAULT);
        mSubtitleLayout.setFractionalTextSize(0.0533f);
    }

    /**
     * Works only for ads that have a parsed VAST creative and a non-empty click-through: pauses
     * the local player, fires the click-tracking URLs, then opens the click-through through
     * SsoBrowserManagerActivity.
     */
    private void openAdClickUrl() {
        if (playerManager.getCurrentItem() != null && playerManager.getCurrentItem() instanceof AdPlayerItem) {
            AdPlayerItem adItem = (AdPlayerItem) playerManager.getCurrentItem();
            if (adItem.getVastParser() != null && adItem.getCreative() != null && DataUtils.hasText(adItem.getCreative().getClickThrough())) {
                if (playerWrapper != null && playerWrapper.getPlayerController() != null)
                    playerWrapper.getPlayerController().pause();
                VastTracker.trackClickTracking(adItem.getCreative().getClickTracking());
                SsoBrowserManagerActivity.launch(this, adItem.getCreative().getClickThrough());
            }
        }
    }


    /**
     * Posted by scheduleControlsHide; cancelHideControls cancels a pending hide by removing this
     * same instance.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * The controls are not shown while the play-next overlay is up; showing them also starts a
     * hide after 5 s.
     */
    private void toggleControls() {
        if (controlsVisible)
            hideControls();
        else if (playNextFragment == null) {
            showControls();
            scheduleControlsHide(5000);
        }
    }

    /**
     * Re-applies the ad or content layout, fades the controls in, then re-applies the system UI
     * visibility through ViewUtils.
     */
    private void showControls() {
        animateControls(500);
        setControlsVisible(true, 500);
        onUiHidden();
    }

    /**
     * While casting the controls stay on screen; only the system UI visibility is reset.
     */
    private void hideControls() {
        onUiHidden();
        if (!casting) setControlsVisible(false, 500);
    }

    private void cancelHideControls() {
        uiHandler.removeCallbacks(hideControlsRunnable);
    }

    private SettingsContentObserver settingsObserver;

    /**
     * Order matters here: views are bound before anything touches them, the intent extras and
     * subtitle preference are read before PlayerManager is built, setupForMode runs after the
     * manager exists because timeshift setup reads its player data, and castEnabled is decided
     * before setupClickListeners uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Keeps the screen on for as long as the player is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_player);
        playerUnbinder = ButterKnife.bind(this);

        AppRatingManager.incrementLaunchCount();

        // Landscape only; where the API supports it, both landscape sides follow the user's
        // rotation setting.
        if (ApiUtils.supportsUserLandscape())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The shared static CookieManager is set as the process default only when it is not
        // already the default.
        if (CookieHandler.getDefault() != cookieManager)
            CookieHandler.setDefault(cookieManager);
        // Audio output changes are watched for as long as the activity exists.
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(this, this);
        audioCapabilitiesReceiver.register();

        // Volume changes become mute and unmute reports: falling to 0 on a volume-down counts as
        // mute, rising to 1 on a volume-up counts as unmute. Ads get VAST events 7 and 8, main
        // content gets GA actions, and any other step is ignored.
        settingsObserver = new SettingsContentObserver(this, new Handler(), new SettingsContentObserver.Listener() {
            @Override
            public void onVolumeChanged(int currentVolume, boolean volUp) {
                if (currentVolume == 0 && !volUp) {
                    if (playerManager.hasPendingItem()) {
                        VastTracker.trackEvent(7, playerManager.getCurrentItem());
                    } else GATracker.getOrCreateInstance(VideoPlayerActivity.this).trackAction("Audio mute");
                }
                else if (currentVolume == 1 && volUp) {
                    if (playerManager.hasPendingItem()) {
                        VastTracker.trackEvent(8, playerManager.getCurrentItem());
                    } else GATracker.getOrCreateInstance(VideoPlayerActivity.this).trackAction("Audio unmute");
                }
            }
        });
        // Watches the whole Settings.System table including its descendants; onDestroy unregisters
        // the observer.
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);

        // Surface creation and destruction are forwarded to the wrapper through surfaceCreated and
        // surfaceDestroyed.
        mSurfaceView.getHolder().addCallback(this);

        Intent i = getIntent();
        playerMode = (PlayerMode) i.getSerializableExtra("mode");
        // Normal mode counts Nielsen time from 0; other modes start from the current epoch second.
        timeBase = playerMode == PlayerMode.NORMAL ? 0 : System.currentTimeMillis() / 1000;
        productData = i.getParcelableExtra("productData");
        ProductPlayerData productPlayerData = i.getParcelableExtra("productPlayerData");

        // Picks the starting subtitle button: first the user's saved subtitle language, then the
        // product's preferred one, each looked up in the product's subtitle infos. A found list
        // index i becomes button i + 1 because button 0 is off, and no match gives 0. A null
        // anywhere in the chain throws NullPointerException and also gives 0. Saved "en" at list
        // index 1 gives subtitleIndex 2.
        int preferredSubtitleIdx;
        try {
            String preferredPlayerLang = ABasePrefUtils.getPreferredSubtitlesLanguage(ABasePrefUtils.getUserId());
            if (preferredPlayerLang != null)
                preferredSubtitleIdx = PlayerUtils.indexOfSubtitle(productPlayerData.getSubInfos(), preferredPlayerLang);
            else
                preferredSubtitleIdx = -1;
            if (preferredSubtitleIdx == -1)
                preferredSubtitleIdx = PlayerUtils.indexOfSubtitle(productPlayerData.getSubInfos(),
                        productPlayerData.getPreferredLanguages().getSubtitles().getKey());
            preferredSubtitleIdx = preferredSubtitleIdx >= 0 ? preferredSubtitleIdx + 1 : 0;
        }
        catch (NullPointerException e) {
            preferredSubtitleIdx = 0;
        }
        subtitleIndex = preferredSubtitleIdx;

        // Initialize the player
        playerManager = new PlayerManager(this, productData, productPlayerData, this, playerMode);
        // HeartbeatTracker needs the manager's heartbeat info, so it is created right after
        // PlayerManager.
        heartbeatTracker = new HeartbeatTracker(productData, playerManager.getHeartbeatInfo());
        setupForMode(playerMode);
        checkConnectionAndPlay();

        // castUtils is created only when castEnabled is true at this point.
        castEnabled = false;
        if (castEnabled) castUtils = new CastUtils(getApplicationContext(), this);

        setupSubtitleStyle();
        // Listeners and track buttons are set up after checkConnectionAndPlay has asked the
        // manager to start.
        setupClickListeners();
        setupTrackButtons();
    }

    private MaterialDialog connectionDialog = null;

    /**
     * Cancels the pending hide and dismisses any data dialog, reports the Nielsen end while the
     * manager still exists, then releases the player (which also drops the manager) and
     * unregisters the receiver, the observer and the view bindings.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelHideControls();
        if (connectionDialog != null && connectionDialog.isShowing()) {
            connectionDialog.dismiss();
            connectionDialog = null;
        }
        if (playerManager != null) {
            playerManager.reportNielsenEnd();
        }
        releasePlayer();
        audioCapabilitiesReceiver.unregister();
        getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
        if (playerUnbinder != null) playerUnbinder.unbind();
        ReloginHelper.getInstance().onDestroy();
    }

    /**
     * The spinner shows while the cast device connects, and the casting label names the device.
     */
    @Override
    public void onDeviceConnected(String deviceName) {
        updateLoadingState(true);
        mCastingText.setText(getString(R.string.player_casting_to) + " " + deviceName);
    }

    /**
     * Moves playback from the cast device back to the local player. An extraInfo other than -1 is
     * used as the position to continue from, in both the manager and the wrapper; -1 keeps the
     * local position. Subtitles, track buttons, controls and the play icon are then brought back
     * for local playback.
     */
    @Override
    public void onDisconnected(long extraInfo) {
        casting = false;
        if (extraInfo != -1) {
            playerManager.seekMainItems(extraInfo);
            playerWrapper.seekTo(extraInfo);
        }
        castUtils.stopProgressUpdates();
        mCastPreviewImageView.setVisibility(View.GONE);
        resumePlayback(false, false);

        // The subtitle choice is applied locally again, because while casting it was sent only to
        // the cast device.
        selectSubtitle(subtitleIndex);

        onUiHidden();
        setupTrackButtons();
        animateControls(500);
        scheduleControlsHide(500);

        showPlayPauseIcon(!playerWrapper.getPlayerController().isPlaying());
    }

    /**
     * Tears down the wrapper so it can be rebuilt for the new audio output while keeping the same
     * PlayerManager; animateShadow then builds a new wrapper at the current item's stored position
     * and plays only if the old one was playing.
     */
    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        if (playerWrapper == null) return;
        boolean shouldHideShadow = playerWrapper.isPlaying();
        PlayerManager manager = playerManager;
        releasePlayer();
        playerManager = manager;
        animateShadow(shouldHideShadow);
    }

    /**
     * Starts a new player for another product in normal mode, then closes this one with a result;
     * the new activity is started before this one finishes, with a cross-fade.
     */
    public void restartWithProduct(ProductInfo productInfo, ProductPlayerData productPlayerData) {
        startForResult(this, new ProductData(productInfo), productPlayerData, PlayerMode.NORMAL, false);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finishWithResult();
    }

    /**
     * The manager has switched modes, so the timeshift control is set up again for the new mode.
     */
    @Override
    public void onModeChanged(PlayerMode playerMode) {
        this.playerMode = playerMode;
        setupForMode(playerMode);
    }

    /**
     * For an ad item a VAST request is sent for its ad id; the answer comes back as NetEvent.Vast
     * in onEventMainThread.
     */
    @Override
    public void onItemReady(PlayerItem item) {
        if (item instanceof AdPlayerItem)
            Controller.requestVast(((AdPlayerItem) item).getAdId());
    }

    /**
     * Loads an item without rebuilding the wrapper. Locally it stops the wrapper, seeks to the
     * item's saved position, restores the renderer-0 track saved by seekWithinWindow, installs a
     * renderer builder for the item and resets only when playWhenPrepared; with no wrapper nothing
     * is prepared. When casting it loads the item's URL, subtitles, image and position onto the
     * cast device instead. Afterwards it refreshes the controls and sends the ad start events.
     */
    public void preparePlayerItem(final PlayerItem item, boolean playWhenPrepared) {
        long time;
        if (!casting) {
            if (playerWrapper == null)
                return;
            playerWrapper.stop();
            playerWrapper.seekTo(item.getPosition());
            playerWrapper.setSelectedTrack(0, item.getBufferedPosition());
            playerWrapper.setRendererBuilder(createRendererBuilder());
            if (playWhenPrepared)
                playerWrapper.reset();
            // The wrapper is already set up here, so animateShadow must not reset it a second
            // time.
            shouldStartPlayer = false;
        }
        else {
            DrmModularInfo wsi = null;
            if (playerManager != null &&
                    playerManager.getCurrentItem() != null) {
                PlayerItem playerItem = playerManager.getCurrentItem();
                if (playerItem instanceof MainPlayerItem)
                    wsi = StreamUtils.findWidevineInfo(((MainPlayerItem) playerItem).getDrmInfo());
            }

            GlideUrl imgGlideUrl = Controller.getImageGlideUrl(productData.getImages(), false, true);
            // The cast device gets a single image URL, or none when the product has no usable
            // image.
            String[] images = imgGlideUrl != null && imgGlideUrl.toStringUrl() != null ? new String[]{imgGlideUrl.toStringUrl()} : null;
            time = playerManager.getCurrentItem().getPosition();
            castUtils.loadMedia(productData.getLocalTitle(), playerManager.getCurrentItem().getUrl(),
                    playerManager.getSubtitles(), subtitleIndex, images, time, playerMode == PlayerMode.LIVESTREAM || playerMode == PlayerMode.TIMESHIFT, wsi);
        }


        // After the first READY of main content, loading another main item hides the controls,
        // except in timeshift mode where they stay.
        if (!skipNextItemUpdate) {
            animateControls(500);
            if (!playerManager.hasPendingItem() && midRollShown && playerMode != PlayerMode.TIMESHIFT) setControlsVisible(false, 500);
        }
        else skipNextItemUpdate = false;
        // Ad items get VAST events -1, 0 and 2 here; onItemStarted sends the same three for an ad
        // started before any wrapper exists.
        if (playerManager.hasPendingItem()) {
            VastTracker.trackEvent(-1, playerManager.getCurrentItem());
            VastTracker.trackEvent(0, playerManager.getCurrentItem());
            VastTracker.trackEvent(2, playerManager.getCurrentItem());
        }
    }

    /**
     * Start callback from PlayerManager. With no wrapper and no cast session, animateShadow builds
     * and starts the first wrapper; otherwise the item is prepared on the existing wrapper or the
     * cast device, and the track buttons are rebuilt when the manager marks the item as
     * initialized.
     */
    @Override
    public void onItemStarted(PlayerItem item, boolean initialized, VideoType videoType) {
        if (playerWrapper == null && !casting) {
            animateShadow(true);
            // The first ad is not prepared through preparePlayerItem: it reports its load and start events here.
            if (playerManager.hasPendingItem()) {
                VastTracker.trackEvent(-1, item);
                VastTracker.trackEvent(0, item);
                VastTracker.trackEvent(2, item);
            }
        }
        else {
            preparePlayerItem(item, true);
            if (initialized) setupTrackButtons();
        }
    }

    /**
     * Turns an error into a toast and closes the screen. A DRM error first lets PlayerManager fall
     * back through loadPlaylist, and if that returns true nothing more happens. Decoder start-up
     * failures and socket timeouts get their own messages; any other error during an ad just moves
     * on through play(); everything else shows the generic message.
     */
    public void handlePlayerError(Exception e) {
        String error = null;

        if (e instanceof UnsupportedDrmException) {
            if (playerManager.loadPlaylist())
                return;
            error = PlayerUtils.getDrmErrorMessage(this, (UnsupportedDrmException) e);
        }
        else if (e instanceof ExoPlaybackException && e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
            error = PlayerUtils.getDecoderErrorMessage(this, e);
        }
        else if (e instanceof SocketTimeoutException) {
            error = getString(R.string.player_unable_to_load_video_and_try);
            Log.v("PlayerManager", "SocketTimeoutException");
        }
        else if (playerManager.hasPendingItem()) {
            e.printStackTrace();
            playerManager.play();
            return;
        }

        if (error == null) error = getString(R.string.player_unable_to_load_video);

        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
        Log.v("PlayerManager", "Unknown player exception");

        finishWithResult();
    }

    /**
     * Updates the position and duration labels with the strings the controller has formatted.
     */
    @Override
    public void onSourceChanged(String currentTime, String duration) {
        if (mPositionTextView != null)
            mPositionTextView.setText(currentTime);
        if (mDurationTextView != null)
            mDurationTextView.setText(duration);
    }

    /**
     * Subtitle cues from the player are drawn by the subtitle layout.
     */
    @Override
    public void onCues(List<Cue> cues) {
        if (mSubtitleLayout != null)
            mSubtitleLayout.setCues(cues);
    }

    /**
     * Buffering, idle and preparing all show the spinner. READY hides it, starts progress updates
     * and runs the one-time setup for main content: qualities read from the player, midroll
     * markers drawn, and controls shown for 2 s. ENDED moves to the next item or closes the
     * screen.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch(playbackState){
            case ExoPlayer.STATE_BUFFERING:
                updateLoadingState(true);
                break;

            case ExoPlayer.STATE_IDLE:
                updateLoadingState(true);
                break;

            case ExoPlayer.STATE_PREPARING:
                updateLoadingState(true);
                break;

            case ExoPlayer.STATE_READY:
                updateLoadingState(false);
                playerWrapper.getPlayerController().startProgressUpdates();
                // While the qualities are still null, PlayerUtils.selectQualities fills them from
                // the wrapper; the quality buttons and the GA "Play" action follow.
                if (playerManager.getQualities() == null && !playerManager.hasPendingItem()) {
                    PlayerUtils.selectQualities(playerWrapper, playerManager);
                    setupTrackButtons();
                    GATracker.getOrCreateInstance(this).trackAction("Play");
                }

                // When the manager reports playback as started, the midroll check is forced at the
                // current second and the state is cleared with setPlaybackState(false, -1), the
                // same call onSeekRequested makes with true.
                if (!playerManager.hasPendingItem() && playerManager.isPlaybackStarted()) {
                    playerManager.checkMidrollAt(playerWrapper.getCurrentPositionSeconds(), true);
                    playerManager.setPlaybackState(false, -1);
                    scheduleControlsHide(5000);
                }

                // Ads restart themselves once ready, unless the wrapper is pending, which onPause
                // sets so that a backgrounded ad stays paused.
                if (playerManager.hasPendingItem() && !playerWrapper.isPending()  && !playerWrapper.getPlayerController().isPlaying())
                    resumePlayback(true, true);

                if (!playerManager.hasPendingItem() && !midRollShown) {
                    midRollShown = true;
                    PlayerUtils.addSeekBarMarkers(this, mMidRollPointsContainer,
                            playerManager.getSelectedDuration(), playerManager.getMidrollPositions());
                }

                if (!playerManager.hasPendingItem() && !initialControlsShown) {
                    initialControlsShown = true;
                    showControls();
                    scheduleControlsHide(2000);
                }
                // Runs on every READY of main content.
                if (!playerManager.hasPendingItem())
                    initToolbarTitle();
                break;

            case ExoPlayer.STATE_ENDED:
                advanceOrFinish();
                break;
            default:
                break;
        }
    }

    /**
     * Switches renderer 0 to the given track index and stores it in the current item as its
     * buffered position, so preparePlayerItem restores it on the next load; an index outside the
     * track count, such as 3 when there are 3 tracks, is ignored.
     */
    public void seekWithinWindow(int position) {
        if (position < playerWrapper.getTrackCount(0)) {
            playerManager.getCurrentItem().setBufferedPosition(position);
            playerWrapper.setSelectedTrack(0, position);
        }
    }

    /**
     * Progress tick from the controller. For main content it moves the seek bar and checks for a
     * midroll at the current second; during an ad each call lowers the skip countdown by one, 5 to
     * 4, and refreshes the label. Every tick then goes to reportProgress.
     */
    @Override
    public void onProgressUpdated(int progress, int timeInSec) {
        if (mProgress != null && !playerManager.hasPendingItem())
            mProgress.setProgress(progress);
        if (!playerManager.hasPendingItem())
            playerManager.checkMidrollAt(timeInSec, false);
        if (playerManager.hasPendingItem() && skipAdCountdown >= 1) {
            skipAdCountdown--;
            updateSkipAdText();
        }
        reportProgress(timeInSec);
    }

    /**
     * Reports a finished seek as a progress update, but only outside live and timeshift modes.
     * Progress is per mille of the duration: 30000 ms into a 120000 ms item gives 1000 * 30000 /
     * 120000 = 250 and second 30. A position of 0 or an unknown duration reports nothing.
     */
    @Override
    public void onSeekCompleted(long positionMs) {
        if (playerManager != null && playerManager.getCurrentItem() != null && positionMs != -1 && playerMode != PlayerMode.LIVESTREAM && playerMode != PlayerMode.TIMESHIFT) {
            if (durationMs == -1 && !castEnabled) {
                // The duration, already in milliseconds, is cached on first use.
                durationMs = playerWrapper.getPlayerController().getDuration();
            } else if (durationMs == -1) {
                durationMs = castUtils.getDuration();
            }
            if (positionMs > 0 && durationMs > 0) {
                int progress = (int) (1000L * positionMs / durationMs);
                int timeInSec = (int) positionMs / 1000;
                onProgressUpdated(progress, timeInSec);
                if (mPositionTextView != null)
                    mPositionTextView.setText(PlayerUtils.formatTime((int) positionMs));

                // Heartbeat and Nielsen get the new position right away, without waiting for the
                // next progress tick.
                heartbeatTracker.onCheck(timeInSec, positionMs);

                playerManager.notifyNielsenPosition(timeInSec + timeBase);
            }
        }
    }

    @Override
    public void onError(final Exception e) {
        handlePlayerError(e);
    }

    /**
     * idx uses button numbering, where 0 is off and n is track n - 1. The current track index plus
     * one uses the same numbering, so comparing the two tells GA whether subtitles were turned on,
     * off or changed; going from track 0 (button 1) to idx 0 reports "Subtitles off". Off also
     * clears any cue still on screen.
     */
    public void selectSubtitle(int idx) {
        int curSubIndex = playerWrapper.getSelectedTrack(2) + 1;
        if (curSubIndex == 0 && idx > 0)
            GATracker.getOrCreateInstance(this).trackAction("Subtitles on");
        else if (curSubIndex > 0 && idx == 0)
            GATracker.getOrCreateInstance(this).trackAction("Subtitles off");
        else if (curSubIndex != idx)
            GATracker.getOrCreateInstance(this).trackAction("Subtitles change");

        if (idx == 0) {
            playerWrapper.disableCaptions();
            mSubtitleLayout.setCues(null);
        }
        else {
            playerWrapper.setSelectedTrack(2, idx - 1);
        }
    }

    /**
     * Seek from the controls. The manager records the target for the main items; the cast device
     * seeks directly, while locally the spinner shows, the manager is marked as playback started,
     * and GA and the heartbeat get a seek report.
     */
    @Override
    public void onSeekRequested(int featureMode, int seekMs){
        playerManager.seekMainItems((long) seekMs);
        if (casting) castUtils.seekTo((long) seekMs);
        else {
            playerManager.setPlaybackState(true, featureMode);
            updateLoadingState(true);
            GATracker.getOrCreateInstance(this).trackAction("Seek");
            heartbeatTracker.sendHeartBeat(null, playerWrapper.getCurrentPosition());
        }
    }

    /**
     * The given percentage is shown as the seek bar's secondary progress.
     */
    @Override
    public void onControlsVisibilityChanged(int percentage) {
        if (mProgress != null) mProgress.setSecondaryProgress(percentage);
    }

    /**
     * A new timeshift offset is stored on the manager, the current item is reloaded and started,
     * and a 5 s hide is started.
     */
    @Override
    public void onTimeshiftChanged(int offsetMins) {
        if (playerManager != null) {
            playerManager.setTimeshiftOffset(offsetMins);
            preparePlayerItem(playerManager.getCurrentItem(), true);
            scheduleControlsHide(5000);
        }
    }

    /**
     * After a result with request code 1010, a now-valid account is broadcast as a LoginEvent, the
     * favorite toggle that needed the login is carried out, and playback resumes with a 5 s hide.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1010) {
            if (AccountUtils.validateAccount() && productData != null) {
                EventBus.getDefault().post(new LoginEvent());
                FavUtils.toggleFavorite(this, productData, hashCode());
                resumePlayback(true, true);
                scheduleControlsHide(5000);
            }
        }
    }

    /**
     * Back first closes the play-next overlay, and only when none is shown does it leave the
     * player.
     */
    @Override
    public void onBackPressed() {
        if (playNextFragment != null)
            hidePlayNextFragment();
        else
            finishWithResult();
    }

    /**
     * Hides the controls and adds PlayNextFragment over the player with the play-next data; the
     * countdown argument is taken from playerManager.getSubtitleIndex().
     */
    private void showPlayNext(PlayNextData data) {
        hideControls();
        playNextFragment = new PlayNextFragment();
        Bundle args = new Bundle();
        args.putParcelable("playNextData", data);
        args.putInt("playNextCountdownDuration", playerManager.getSubtitleIndex());
        playNextFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .add(R.id.fragmentContainer, playNextFragment)
                .commit();
    }

    /**
     * Removes the overlay with a fade and clears the reference, so back and tap handling return to
     * normal.
     */
    public void hidePlayNextFragment() {
        if (playNextFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                    .remove(playNextFragment)
                    .commit();
            playNextFragment = null;
        }
    }

    /**
     * When the screen is left during a cast session, the session goes back to the default route
     * and the activity closes. Otherwise the wrapper is marked pending and a playing item is
     * paused without reports, with GA getting "Auto Pause" separately for main content. The
     * connection listener is removed until onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (castEnabled) castUtils.stopDiscovery();

        if (castEnabled && casting) {
            castUtils.useDefaultRoute();
            releasePlayer();
            finish();
        }
        ConnectionController.getInstance().removeListener(connectionListener);

        if (playerWrapper != null && playerWrapper.getPlayerController() != null && playerManager != null) {
            playerWrapper.setPending(true);
            if (playerWrapper.getPlayerController().isPlaying() && playerWrapper.getPlaybackState() != ExoPlayer.STATE_ENDED && !playerManager.hasPendingItem())
                GATracker.getOrCreateInstance(this).trackAction("Auto Pause");
            // The OR keeps an earlier flag; pausePlayback passes it to onBufferingChanged and then
            // clears it.
            pendingAdPause = pendingAdPause || playerManager.hasPendingItem();
            if (playerWrapper.getPlayerController().isPlaying() && playerWrapper.getPlaybackState() != ExoPlayer.STATE_ENDED)
                pausePlayback(true, false);
        }
    }

    /**
     * Clears the pending mark and restarts a paused player without reports, so playback resumes on
     * return even after a user pause; the connection listener is registered again only while a
     * data switch is still pending.
     */
    @Override
    public void onResume() {
        super.onResume();

        onUiHidden();
        if (castEnabled) castUtils.startDiscovery();

        if (playerWrapper != null && playerWrapper.getPlayerController() != null && playerManager != null) {
            playerWrapper.setPending(false);
            if (!playerWrapper.getPlayerController().isPlaying())
                resumePlayback(true, false);
            if (playerWrapper.getPlayerController().isPlaying() && !playerManager.hasPendingItem())
                GATracker.getOrCreateInstance(this).trackAction("Auto Resume");
        }

        if (connectionListener.isPendingDataSwitch())
            ConnectionController.getInstance().addListener(connectionListener);
    }

    /**
     * NetEvent callbacks are received only while the screen is started; onStop unregisters.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        ReloginHelper.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReloginHelper.getInstance().onStop(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any touch or key cancels the pending auto-hide, and the touch handler may start a new one;
     * while casting it also stops cast progress updates.
     */
    @Override
    public void onUserInteraction(){
        cancelHideControls();
        if(casting)
            castUtils.stopProgressUpdates();
    }

    /**
     * Reads the selected track of renderer 2 and selects it again; called on every READY of main
     * content.
     */
    public void initToolbarTitle() {
        int curVidIndex = playerWrapper.getSelectedTrack(2);
        playerWrapper.setSelectedTrack(2, curVidIndex);
    }

    /**
     * The pre-roll heartbeat goes out when the manager reports it is ready.
     */
    @Override
    public void onReady() {
        heartbeatTracker.sendPreRollBeat();
    }

    /**
     * The start heartbeat goes out when the manager reports it has completed.
     */
    @Override
    public void onCompleted() {
        heartbeatTracker.sendStartBeat();
    }

    /**
     * Only replies tagged with this screen's hash code count; a reply with a null name flips the
     * stored favorite state and the icon.
     */
    public void onEvent(NetEvent.Fav e) {
        if (NetEvent.matchesEvent(e, hashCode()) && e != null) {
            if (e.name == null) FavUtils.toggleFavoriteState(productData, mFavoriteButton, true);
        }
    }

    /**
     * A reply with a null name and at least one result shows the overlay, an empty result does
     * nothing, and a non-null name closes the screen.
     */
    public void onEvent(NetEvent.PlayNext e) {
        if (e.name == null) {
            if (e.playNextData != null && e.playNextData.getResult() != null && e.playNextData.getResult().length > 0)
                showPlayNext(e.playNextData);
        } else finishWithResult();
    }

    /**
     * A heartbeat reply that has a name and code 403 shows the request error and closes the
     * player; other failures are ignored.
     */
    public void onEvent(NetEvent.Beat e) {
        if (e.name != null && e.code == 403) {
            Toast.makeText(getApplicationContext(), Requester.getErrorMessage(this, e.error), Toast.LENGTH_LONG).show();
            finishWithResult();
        }
    }

    /**
     * Delivered on the main thread. A parsed VAST response fills in the ad item; a failure or a
     * missing parser skips that entry in the queue and moves on.
     */
    public void onEventMainThread(NetEvent.Vast e) {
        if (e.name == null && e.vastParser != null) {
            playerManager.applyVastAd(e.vastParser);
        }
        else {
            playerManager.advanceQueue();
            advanceOrFinish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    /**
     * The wrapper follows the surface's lifecycle; before a wrapper exists, animateShadow attaches
     * the surface itself.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (playerWrapper != null)
            playerWrapper.setSurface(surfaceHolder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (playerWrapper != null)
            playerWrapper.clearSurface();
    }

    /**
     * Re-applies the system UI visibility through ViewUtils on the root view.
     */
    @Override
    public void onUiHidden() {
        ViewUtils.applySystemUiVisibility(this, mRoot);
    }

    /**
     * Frame ratio is width times pixel ratio over height, so 1440 * 1.333 / 1080 is about 1.78; a
     * zero height uses 1 instead of dividing by zero.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (mVideoFrame != null)
            mVideoFrame.setAspectRatio(
                        height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    /**
     * Builds the wrapper on first use: a renderer builder for the current item, this activity as
     * listener and caption listener, the logger on all its listener hooks, the initial subtitle
     * choice and the start position. A new wrapper is reset once through shouldStartPlayer. Every
     * call then attaches the surface, sets play-when-ready to hideShadow, binds the seek bar to
     * the controller and refreshes the controls.
     */
    private void animateShadow(boolean hideShadow) {
        if (playerWrapper == null) {
            playerWrapper = new PlayerWrapper(createRendererBuilder());
            playerWrapper.addListener((PlayerWrapper.Listener) this);
            playerWrapper.setCaptionListener((PlayerWrapper.CaptionListener) this);
            shouldStartPlayer = true;
            playerLogger.logStart();
            playerWrapper.addListener((PlayerWrapper.Listener) playerLogger);
            playerWrapper.setInfoListener((PlayerWrapper.InfoListener) playerLogger);
            playerWrapper.setInternalErrorListener((PlayerWrapper.InternalErrorListener) playerLogger);
            playerWrapper.setId3MetadataListener((PlayerWrapper.Id3MetadataListener) playerLogger);
            playerWrapper.getPlayerController().setCallback(this);
            // subtitleIndex uses button numbering, so 0 turns captions off and n selects text
            // track n - 1.
            if (subtitleIndex == 0) {
                playerWrapper.disableCaptions();
                mSubtitleLayout.setCues(null);
            } else playerWrapper.setSelectedTrack(2, subtitleIndex - 1);
            if (playerManager.getCurrentItem() != null)
                playerWrapper.seekTo(playerManager.getCurrentItem().getPosition());
        }
        if (shouldStartPlayer) {
            playerWrapper.reset();
            shouldStartPlayer = false;
        }
        playerWrapper.setSurface(mSurfaceView.getHolder().getSurface());
        playerWrapper.setPlayWhenReady(hideShadow);
        mProgress.setOnSeekBarChangeListener(playerWrapper.getPlayerController().getSeekBarListener());
        animateControls(500);
    }

    /**
     * Fades the overlay buttons together and enables them only while visible, so hidden buttons
     * take no clicks. This method can close the settings panel but never opens it; the cast button
     * fades only when routes exist, and the favorite button is left alone in live and timeshift
     * modes.
     */
    private void setControlsVisible(boolean visible, int duration) {
        controlsVisible = visible;
        AnimUtils.fadeInOrOut(mCloseButton, visible, duration);
        AnimUtils.fadeInOrOut(mShareButton, visible, duration);

        AnimUtils.fadeInOrOut(mControlsView, visible, duration);
        AnimUtils.fadeInOrOut(mPlayerControlBigButton, visible, duration);

        setControlsEnabled(visible);
        if (!visible) AnimUtils.fadeInOrOut(mSettingsContainer, visible, duration);

        if (castEnabled && castUtils.hasRoutes()) {
            AnimUtils.fadeInOrOut(mCastButton, visible, duration);
        }

        if (playerMode != PlayerMode.LIVESTREAM && playerMode != PlayerMode.TIMESHIFT)
            AnimUtils.fadeInOrOut(mFavoriteButton, visible, duration);
    }

    /**
     * Records that a pause happened during an ad; pausePlayback passes it to the manager and
     * clears it.
     */
    private boolean pendingAdPause;

    /**
     * auto picks the GA action name and report decides whether anything is tracked: ads get VAST
     * event 9, main content gets GA and a "pause" heartbeat at the current position. The icon
     * always switches to play.
     */
    private void pausePlayback(boolean auto, boolean report) {
        playerWrapper.getPlayerController().pause();
        playerManager.onBufferingChanged(pendingAdPause);
        pendingAdPause = false;
        showPlayPauseIcon(true);
        if (!report) return;
        if (playerManager.hasPendingItem())
            VastTracker.trackEvent(9, playerManager.getCurrentItem());
        else {
            if (auto) GATracker.getOrCreateInstance(this).trackAction("Auto Pause");
            else GATracker.getOrCreateInstance(this).trackAction("Pause");
            heartbeatTracker.sendHeartBeat("pause", playerWrapper.getCurrentPosition());
        }
    }

    /**
     * In timeshift mode the timeshift position is committed first; then the controller starts and
     * Nielsen play is reported before the optional tracking: VAST event 10 for ads, GA and a
     * "resume" heartbeat for content.
     */
    private void resumePlayback(boolean auto, boolean report) {
        resumeTimeshift();
        playerWrapper.getPlayerController().start();
        playerManager.reportNielsenPlay();
        showPlayPauseIcon(false);
        if (!report) return;
        if (playerManager.hasPendingItem())
            VastTracker.trackEvent(10, playerManager.getCurrentItem());
        else {
            if (auto) GATracker.getOrCreateInstance(this).trackAction("Auto Resume");
            else GATracker.getOrCreateInstance(this).trackAction("Resume after Pause");
            heartbeatTracker.sendHeartBeat("resume", playerWrapper.getCurrentPosition());
        }
    }

    private void showPlayPauseIcon(boolean play) {
        if (play)
            mPlayerControlBigButton.setImageResource(R.drawable.ic_videoplayer_play);
        else
            mPlayerControlBigButton.setImageResource(R.drawable.ic_videoplayer_pause);
    }

    /**
     * Clickability follows visibility; every view is null-checked.
     */
    private void setControlsEnabled(boolean enabled) {
        if (mSettingsButton != null)
            mSettingsButton.setEnabled(enabled);
        if (mProgress != null)
            mProgress.setEnabled(enabled);
        if (mShareButton != null)
            mShareButton.setEnabled(enabled);
        if (mPlayerControlBigButton != null)
            mPlayerControlBigButton.setEnabled(enabled);
    }

    private void updateLoadingState(boolean show) {
        // The spinner is hidden when not asked for, or when the player is already ready; in every
        // other case it shows and the big button hides.
        if (playerWrapper != null && (!show || playerWrapper.getPlaybackState() == ExoPlayer.STATE_READY)) {
            if (mLoading != null)
                mLoading.setVisibility(View.GONE);
            // During an ad the big button stays hidden even when loading ends.
            if (!playerManager.hasPendingItem() && mPlayerControlBigButton != null)
                mPlayerControlBigButton.setVisibility(View.VISIBLE);
        } else {
            if (mLoading != null)
                mLoading.setVisibility(View.VISIBLE);
            if (mPlayerControlBigButton != null)
                mPlayerControlBigButton.setVisibility(View.GONE);
        }
    }

    /**
     * -1 means not yet known; onSeekCompleted fills it once from the controller or the cast
     * device.
     */
    private long durationMs = -1;
    /**
     * Button index in the subtitle group, with 0 meaning off; the picker, animateShadow,
     * onDisconnected and the cast loaders all use it.
     */
    private int subtitleIndex = 0;
    /**
     * Stays true until the play-next request is queued, so that request is sent at most once per
     * screen.
     */
    private boolean playNextRequested = true;

    /**
     * Ticks left before the skip button works; updateSkipAdButton sets it and onProgressUpdated
     * lowers it.
     */
    private int skipAdCountdown = 0;

    /**
     * Reports each playback second. Nielsen gets the raw second for ads and timeBase plus the
     * second for content; ads get VAST offset tracking, content gets GA progress and heartbeat
     * checks. Once the second reaches playerManager.getQualityIndex() with autoplay on, one
     * play-next request is queued as a ReloginHelper poster whose handle calls
     * Controller.requestNextPlay, and the reply arrives as NetEvent.PlayNext. With a value of
     * 1200, the request is queued at second 1200.
     */
    private void reportProgress(final int progress) {
        if (playerManager != null && playerWrapper != null) {
            if (playerManager.hasPendingItem()) playerManager.notifyNielsenPosition((long) progress);
            else playerManager.notifyNielsenPosition(timeBase + progress);
            if (playerManager.hasPendingItem()) VastTracker.trackOffset(progress, playerManager.getCurrentItem());
            else {
                GATracker.getOrCreateInstance(this).trackProgress(progress, playerManager.getCurrentItem());
                heartbeatTracker.onCheck(progress, playerWrapper.getCurrentPosition());

                if (playNextRequested && playerManager.getQualityIndex() <= progress && ABasePrefUtils.getSettingsAutoplay()) {
                    Log.v(TAG5, "Sending request for play next data");
                    playNextRequested = false;
                    ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.PlayNext.class) {
                        @Override
                        public void handle(Object data) {
                            Controller.requestNextPlay(productData.getId());
                        }
                    });
                }
            }
        }
    }

    /**
     * Live mode shows the live-only timeshift control at 0. Timeshift mode restores the manager's
     * saved timeshift seconds when the manager already runs in timeshift mode with player data;
     * when nothing is saved or there is no such data, the control is set up fresh with the stored
     * offset. Any other mode changes nothing here.
     */
    private void setupForMode(@NonNull PlayerMode playerMode) {
        if (playerMode == PlayerMode.LIVESTREAM) {
            mTimeshiftControl.showLiveOnly();
            mTimeshiftControl.seekTo(0);
        }
        else if (playerMode == PlayerMode.TIMESHIFT) {
            boolean reset = true;
            if (playerManager != null && playerManager.getMode() == PlayerMode.TIMESHIFT) {
                ProductPlayerData playerData = playerManager.getPlayerData();
                if (playerData != null) {
                    mTimeshiftControl.setup(ABasePrefUtils.getTimeshiftOffset(), false, this);
                    mTimeshiftControl.seekTo(playerData.getTimeshiftSeconds());
                    // A saved value of 0 still leads to the fresh setup below.
                    reset = playerData.getTimeshiftSeconds() == 0;
                }
            }
            if (reset) mTimeshiftControl.setup(ABasePrefUtils.getTimeshiftOffset(), true, this);
        }
    }

    /**
     * Re-applies the layout for the current state: casting swaps the video surface for the casting
     * label, an ad leaves only the close and skip buttons, content brings back the normal
     * controls, and live and timeshift swap the on-demand timeline for the live one. Does nothing
     * without a manager.
     */
    private void animateControls(int duration) {
        if (playerManager == null)
            return;

        if (casting) {
            if (mSettingsContainer.getVisibility() == View.GONE)
                AnimUtils.fadeIn(mCastingText, duration);
            AnimUtils.fadeOut(mSurfaceView, duration);
        }
        else {
            AnimUtils.fadeOut(mCastingText, duration);
            AnimUtils.fadeIn(mSurfaceView, duration);
        }

        if (playerManager.hasPendingItem()) {
            updateSkipAdButton(duration);
            AnimUtils.fadeIn(mCloseButton, duration);
            AnimUtils.fadeOut(mFavoriteButton, duration);
            AnimUtils.fadeOut(mShareButton, duration);
            AnimUtils.fadeOut(mPlayerControlBigButton, duration);
            AnimUtils.fadeOut(mSubtitleLayout, duration);
            AnimUtils.fadeOut(mControlsView, duration);
            AnimUtils.fadeOut(mSettingsContainer, duration);
        }
        else {
            AnimUtils.fadeIn(mShareButton, duration);
            AnimUtils.fadeIn(mSubtitleLayout, duration);
            AnimUtils.fadeIn(mControlsView, duration);
            if (mSettingsContainer.getVisibility() == View.GONE)
                AnimUtils.fadeIn(mPlayerControlBigButton, duration);

            if (playerMode == PlayerMode.LIVESTREAM || playerMode == PlayerMode.TIMESHIFT) {
                mSkipAdButton.setVisibility(View.GONE);
                mFavoriteButton.setVisibility(View.GONE);
                mTimeline.setVisibility(View.GONE);
                mTimelineLive.setVisibility(View.VISIBLE);
            }
            else {
                AnimUtils.fadeOut(mSkipAdButton, duration);
                AnimUtils.fadeIn(mFavoriteButton, duration);                    
            }
        }
    }

    /**
     * The cast button shows for new routes only while the controls are visible.
     */
    @Override
    public void onRoutesAvailable() {
        if (controlsVisible)
            AnimUtils.fadeIn(mCastButton, 500);
    }

    @Override
    public void onNoRoutes() {
        AnimUtils.fadeOut(mCastButton, 500);
    }

    /**
     * Hides the spinner, tells the user the connection failed and goes back to the default route.
     */
    @Override
    public void onConnectionFailed() {
        updateLoadingState(false);
        Toast.makeText(this, R.string.player_error_cast_connection, Toast.LENGTH_LONG).show();
        if (castUtils != null)
            castUtils.useDefaultRoute();
    }

    /**
     * Moves playback to the cast device: loads the current item there from the local position (0
     * when there is no wrapper), puts the product image behind the controls, stops local progress
     * updates, rebuilds the track buttons without qualities, disables the big button until
     * onPlaybackStarted, and pauses the local player without reports.
     */
    @Override
    public void onSessionStarted() {
        casting = true;
        PlayerItem playerItem;
        DrmModularInfo wsi;
        if (playerManager != null && playerManager.getCurrentItem() != null && (playerItem = playerManager.getCurrentItem()) instanceof MainPlayerItem)
            wsi = StreamUtils.findWidevineInfo(((MainPlayerItem) playerItem).getDrmInfo());
        else
            wsi = null;

        GlideUrl imgGlideUrl = Controller.getImageGlideUrl(productData.getImages(), false, true);
        String[] images = imgGlideUrl != null && imgGlideUrl.toStringUrl() != null ? new String[]{imgGlideUrl.toStringUrl()} : null;
        long time = playerWrapper != null ? playerWrapper.getCurrentPosition() : 0L;
        castUtils.loadMedia(productData.getLocalTitle(), playerManager.getCurrentItem().getUrl(),
                playerManager.getSubtitles(), subtitleIndex, images, time, playerMode == PlayerMode.LIVESTREAM || playerMode == PlayerMode.TIMESHIFT, wsi);

        // Blurred product image as the background while casting
        Glide.with(this).load(imgGlideUrl).bitmapTransform(new BlurTransformation(getApplicationContext(), Glide.get(getApplicationContext()).getBitmapPool()))
                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (mCastPreviewImageView != null)
                            mCastPreviewImageView.setVisibility(View.VISIBLE);
                        // Returning false lets Glide set the image on the target itself; the view
                        // becomes visible only after a successful load.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(mCastPreviewImageView);

        updateLoadingState(false);
        playerWrapper.getPlayerController().stopProgressUpdates();
        setupTrackButtons();
        animateControls(500);
        onUiHidden();
        mPlayerControlBigButton.setEnabled(false);
        pausePlayback(false, false);
    }

    /**
     * Playback on the cast device has started, so the big button works again and shows pause; a
     * pending resumeAfterCast also resumes the timeshift control.
     */
    @Override
    public void onPlaybackStarted() {
        if (mPlayerControlBigButton != null) {
            showPlayPauseIcon(false);
            mPlayerControlBigButton.setEnabled(true);
        }
        if (resumeAfterCast) {
            resumeAfterCast = false;
            resumeTimeshift();
        }
    }

    @Override
    public void onPlaybackPaused() {
        if (mPlayerControlBigButton != null)
            showPlayPauseIcon(true);
    }

    private final ExtendedConnectionChangedListener connectionListener = new ExtendedConnectionChangedListener();
    /**
     * Reacts to a switch to mobile data while mobile playback is not allowed: stops the wrapper,
     * saves the position in the manager for a main item or an ad, prepares the item again without
     * playing, and asks through the data dialog. skipping makes it act only once; after acting it
     * removes itself through the iterator and clears pendingDataSwitch.
     */
    private class ExtendedConnectionChangedListener implements ConnectionController.ConnectionChangeListener {
        private final Object connectionLock = new Object();
        /**
         * Set once the first switch has been handled; the load-error handler also reads it to
         * decide whether to reload.
         */
        private boolean skipping = false;
        /**
         * True while the listener should be registered; onResume adds it back only then.
         */
        private boolean pendingDataSwitch = false;

        public void setSkipping(boolean skipping) {
            synchronized (connectionLock) {
                this.skipping = skipping;
            }
        }

        public boolean isSkipping() {
            synchronized (connectionLock) {
                return this.skipping;
            }
        }

        public void setPendingDataSwitch(boolean pendingDataSwitch) {
            this.pendingDataSwitch = pendingDataSwitch;
        }

        public boolean isPendingDataSwitch() {
            return this.pendingDataSwitch;
        }

        @Override
        public void onConnectionChanged(final Iterator<ConnectionController.ConnectionChangeListener> iterator) {
            if (ConnectionController.isEnabled() && !ConnectionController.getInstance().isPreferenceEnabled() && ConnectionController.getInstance().isMobileConnected()) {
                DebugLog.logDebug("ConnectionChangeListener: Connection changed to mobile data");
                if (isSkipping()) {
                    DebugLog.logDebug("ConnectionChangeListener: Connection changed skipping...");
                }
                else {
                    setSkipping(true);
                    synchronized (playerLock) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (playerWrapper != null) {
                                    playerWrapper.stop();
                                    if (playerManager != null && playerManager.getCurrentItem() != null) {
                                        if (playerManager.getCurrentItem() instanceof MainPlayerItem)
                                            playerManager.seekMainItems(playerWrapper.getCurrentPosition());
                                        else if (playerManager.getCurrentItem() instanceof AdPlayerItem)
                                            playerManager.seekCurrentAd(playerWrapper.getCurrentPosition());
                                        preparePlayerItem(playerManager.getCurrentItem(), false);
                                    }
                                    showConnectionDialog(false);
                                }
                                else {
                                    // Without a wrapper the switch is treated as a player error,
                                    // which closes the screen unless an ad is pending.
                                    handlePlayerError(new NullPointerException());
                                }
                            }
                        });
                        setPendingDataSwitch(false);
                        // Removing through the iterator lets the controller drop this listener
                        // while it is looping over its listeners.
                        if (iterator != null)
                            iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Shows at most one data-playback dialog, kept in connectionDialog and cleared on dismiss.
     * Allowing mobile data saves the preference and then behaves like the negative choice: at the
     * first check it starts playback, after a switch during play it resets and resumes the
     * wrapper. The neutral choice closes the player.
     */
    private void showConnectionDialog(final boolean playerCheck) {
        synchronized (dialogLock) {
            if (connectionDialog == null) {
                connectionDialog = ABaseDialogFactory.createDataPlaybackDialog(this, new IDialog() {
                    @Override
                    public void onPositiveClick() {
                        ConnectionController.getInstance().setPreferenceValue(true);
                        onNegativeClick();
                    }

                    @Override
                    public void onNegativeClick() {
                        if (playerCheck) advanceOrFinish();
                        else {
                            playerWrapper.reset();
                            resumePlayback(true, false);
                        }
                    }

                    @Override
                    public void onNeutralClick() {
                        finishWithResult();
                    }

                    @Override
                    public void onDismiss() {
                        synchronized (dialogLock) {
                            connectionDialog = null;
                        }
                    }
                });
                connectionDialog.show();
            }
        }
    }

    /**
     * The skip button shows only for ads with a parsed creative. A creative skip offset of -1
     * means none was given, and then the item's own skip offset decides: above 15 shows the button
     * with a countdown of 15, so 20 gives 15 and 10 hides the button. Any other creative offset
     * becomes the countdown itself, so 5 gives 5.
     */
    private void updateSkipAdButton(int duration) {
        if (playerManager.getCurrentItem() != null && playerManager.getCurrentItem() instanceof AdPlayerItem) {
            AdPlayerItem adItem = (AdPlayerItem) playerManager.getCurrentItem();
            if (adItem.getVastParser() != null && adItem.getCreative() != null) {
                int skipOffsetSeconds = adItem.getCreative().getSkipOffset();
                if (skipOffsetSeconds == -1) {
                    long skipOffsetValue = adItem.getSkipOffset();
                    if (skipOffsetValue > 15L) {
                        AnimUtils.fadeIn(mSkipAdButton, duration);
                        skipAdCountdown = 15;
                        updateSkipAdText();
                    } else
                        AnimUtils.fadeOut(mSkipAdButton, duration);
                } else {
                    AnimUtils.fadeIn(mSkipAdButton, duration);
                    skipAdCountdown = skipOffsetSeconds;
                    updateSkipAdText();
                }
            } else
                AnimUtils.fadeOut(mSkipAdButton, duration);
        }
    }

    /**
     * Any hide already waiting is dropped, so only the latest delay counts.
     */
    private void scheduleControlsHide(int delayMillis) {
        cancelHideControls();
        uiHandler.postDelayed(hideControlsRunnable, delayMillis);
    }

    /**
     * PlayerLogger that also reacts: a pause while ready or buffering stops the Nielsen service,
     * and load errors either close playback or restart it.
     */
    private PlayerLogger playerLogger = new PlayerLogger() {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);
            // playWhenReady false in READY or BUFFERING is a pause, so Nielsen measurement stops
            // unless the activity is finishing.
            if (!playWhenReady && (playbackState == ExoPlayer.STATE_READY || playbackState == ExoPlayer.STATE_BUFFERING)) {
                if (getApplicationContext() != null && !isFinishing()) {
                    NielsenAtoService.Actions.stop(getApplicationContext());
                }
            }
        }

        @Override
        public void onLoadError(int type, IOException e) {
            super.onLoadError(type, e);
            DebugLog.logDebug("PlayerEventLogger: Some exception");
            // HTTP load errors get special handling only when mobile-data gating is on and not
            // allowed: offline closes the player, while online stops the wrapper and, if the
            // connection listener has already acted and no dialog is open, reloads the item and
            // resumes. Any other load error goes through handlePlayerError.
            if (e instanceof HttpDataSource.HttpDataSourceException && ConnectionController.isEnabled() && !ConnectionController.getInstance().isPreferenceEnabled()) {
                DebugLog.logDebug("PlayerEventLogger: HttpDataSourceException");
                if (getApplicationContext() != null && !NetworkUtils.isOnline(getApplicationContext())) {
                    synchronized (playerLock) {
                        handlePlayerError(e);
                    }
                } else {
                    synchronized (playerLock) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playerWrapper.stop();
                            }
                        });
                        if (connectionListener.isSkipping() && connectionDialog == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    preparePlayerItem(playerManager.getCurrentItem(), false);
                                    playerWrapper.reset();
                                    resumePlayback(true, false);
                                    DebugLog.logDebug("PlayerEventLogger: Player Plays");
                                }
                            });
                        }
                    }
                }
            } else {
                handlePlayerError(e);
            }
        }
    };

}
