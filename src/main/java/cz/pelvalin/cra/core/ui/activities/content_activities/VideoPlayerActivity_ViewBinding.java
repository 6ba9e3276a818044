/*
 * Finds each view the video player screen uses inside the given root view and stores it in a field
 * of the activity, then clears those same fields on unbind. The constructor first lets the parent
 * binding fill the base activity's fields and then fills the player's own. Unbind runs in reverse
 * order: it nulls the player fields first and then hands off to the parent. A binding can be
 * unbound only once, because the stored activity is dropped on the first call.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.support.annotation.UiThread;
import android.support.v7.app.MediaRouteButton;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.text.SubtitleLayout;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.activities.ABaseActivityCore_ViewBinding;
import cz.pelvalin.cra.core.ui.views.TimeshiftControl;

import org.apmem.tools.layouts.FlowLayout;

public class VideoPlayerActivity_ViewBinding extends ABaseActivityCore_ViewBinding {
	/**
	 * Holds the activity until unbind. Null afterwards marks the binding as already cleared.
	 */
	private VideoPlayerActivity target;

	@UiThread
	public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target, View source) {
		// The parent binding runs first, so the base activity's shared fields are set before the
		// player's own.
		super(target, source);

		this.target = target;

		// Every id here must exist in source, or the lookup throws. The quoted text names the
		// field in that error. mRoot and mControlsView are plain View lookups with no class check.
		target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
		// Typed lookups also fail when the view found has a different class. For example,
		// video_frame must be an AspectRatioFrameLayout or a subclass.
		target.mVideoFrame = Utils.findRequiredViewAsType(source, R.id.video_frame, "field 'mVideoFrame'", AspectRatioFrameLayout.class);
		target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'mSurfaceView'", SurfaceView.class);
		target.mSubtitleLayout = Utils.findRequiredViewAsType(source, R.id.subtitles, "field 'mSubtitleLayout'", SubtitleLayout.class);
		target.mControlsView = Utils.findRequiredView(source, R.id.player_content_controls, "field 'mControlsView'");
		target.mShareButton = Utils.findRequiredViewAsType(source, R.id.shareButton, "field 'mShareButton'", ImageView.class);
		target.mSkipAdButton = Utils.findRequiredViewAsType(source, R.id.skipAdButton, "field 'mSkipAdButton'", RelativeLayout.class);
		target.mPlayerControlBigButton = Utils.findRequiredViewAsType(source, R.id.playerControlBigButton, "field 'mPlayerControlBigButton'", ImageView.class);
		target.mPositionTextView = Utils.findRequiredViewAsType(source, R.id.positionTextView, "field 'mPositionTextView'", TextView.class);
		target.mDurationTextView = Utils.findRequiredViewAsType(source, R.id.durationTextView, "field 'mDurationTextView'", TextView.class);
		target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", SeekBar.class);
		target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", ProgressBar.class);
		target.mSettingsButton = Utils.findRequiredViewAsType(source, R.id.settingsButton, "field 'mSettingsButton'", ImageView.class);
		target.mSettingsContainer = Utils.findRequiredViewAsType(source, R.id.settingsContainer, "field 'mSettingsContainer'", LinearLayout.class);
		target.mSubtitlesGroup = Utils.findRequiredViewAsType(source, R.id.subtitlesGroup, "field 'mSubtitlesGroup'", FlowLayout.class);
		target.mLanguagesGroup = Utils.findRequiredViewAsType(source, R.id.languagesGroup, "field 'mLanguagesGroup'", FlowLayout.class);
		target.mLanguagesContainer = Utils.findRequiredViewAsType(source, R.id.languagesContainer, "field 'mLanguagesContainer'", LinearLayout.class);
		target.mSubtitlesContainer = Utils.findRequiredViewAsType(source, R.id.subtitlesContainer, "field 'mSubtitlesContainer'", LinearLayout.class);
		target.mSkipAdButtonText = Utils.findRequiredViewAsType(source, R.id.skipAdButtonText, "field 'mSkipAdButtonText'", TextView.class);
		target.mMidRollPointsContainer = Utils.findRequiredViewAsType(source, R.id.midRollPointsContainer, "field 'mMidRollPointsContainer'", RelativeLayout.class);
		target.mQualitiesGroup = Utils.findRequiredViewAsType(source, R.id.qualitiesGroup, "field 'mQualitiesGroup'", FlowLayout.class);
		target.mQualitiesContainer = Utils.findRequiredViewAsType(source, R.id.qualitiesContainer, "field 'mQualitiesContainer'", LinearLayout.class);
		target.mTimeline = Utils.findRequiredViewAsType(source, R.id.timeline, "field 'mTimeline'", RelativeLayout.class);
		target.mTimelineLive = Utils.findRequiredViewAsType(source, R.id.timeline_live, "field 'mTimelineLive'", RelativeLayout.class);
		target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'mCloseButton'", ImageView.class);
		target.mTopControlsContainer = Utils.findRequiredViewAsType(source, R.id.topControlsContainer, "field 'mTopControlsContainer'", RelativeLayout.class);
		target.mFavoriteButton = Utils.findRequiredViewAsType(source, R.id.favoriteButton, "field 'mFavoriteButton'", ImageView.class);
		// The layout must use the support-library MediaRouteButton here, not the framework one,
		// for the type check to pass.
		target.mCastButton = Utils.findRequiredViewAsType(source, R.id.castButton, "field 'mCastButton'", MediaRouteButton.class);
		target.mCastingText = Utils.findRequiredViewAsType(source, R.id.castingText, "field 'mCastingText'", TextView.class);
		target.mCastPreviewImageView = Utils.findRequiredViewAsType(source, R.id.castPreview_imageView, "field 'mCastPreviewImageView'", ImageView.class);
		// TimeshiftControl is the app's own view class, so the element with this id must be
		// declared with that class or a subclass.
		target.mTimeshiftControl = Utils.findRequiredViewAsType(source, R.id.timeshiftControl, "field 'mTimeshiftControl'", TimeshiftControl.class);
	}

	@Override
	public void unbind() {
		// Copied to a local before the field is cleared, so the lines below can still reach the
		// activity.
		VideoPlayerActivity target = this.target;
		// A second unbind call fails here instead of nulling the fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Releases the activity's references to each view. Any field read after this point is
		// null.
		target.mRoot = null;
		target.mVideoFrame = null;
		target.mSurfaceView = null;
		target.mSubtitleLayout = null;
		target.mControlsView = null;
		target.mShareButton = null;
		target.mSkipAdButton = null;
		target.mPlayerControlBigButton = null;
		target.mPositionTextView = null;
		target.mDurationTextView = null;
		target.mProgress = null;
		target.mLoading = null;
		target.mSettingsButton = null;
		target.mSettingsContainer = null;
		target.mSubtitlesGroup = null;
		target.mLanguagesGroup = null;
		target.mLanguagesContainer = null;
		target.mSubtitlesContainer = null;
		target.mSkipAdButtonText = null;
		target.mMidRollPointsContainer = null;
		target.mQualitiesGroup = null;
		target.mQualitiesContainer = null;
		target.mTimeline = null;
		target.mTimelineLive = null;
		target.mCloseButton = null;
		target.mTopControlsContainer = null;
		target.mFavoriteButton = null;
		target.mCastButton = null;
		target.mCastingText = null;
		target.mCastPreviewImageView = null;
		target.mTimeshiftControl = null;

		// The parent unbind runs last and clears the base activity's fields, the mirror of the
		// constructor order.
		super.unbind();
	}
}
