/*
 * Runs a Cast session for video playback. The constructor builds a route selector for the receiver
 * app id and takes an initial route count; discovery callbacks keep that count current. Selecting
 * a route creates a RemoteMediaPlayer, connects a GoogleApiClient, launches the receiver app and
 * attaches the media channel, and loadMedia, play, pause, seekTo and setActiveTrack then act
 * through that player and client. A ProgressHandler reports the stream position through
 * onSeekCompleted once a second while updates run. endSession stops the receiver app, detaches the
 * channel, disconnects the client and stops polling, and it is called on connection and load
 * failures.
 */
package cz.pelvalin.cra.core.videoplayer.chromecast;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;

import cz.pelvalin.cra.core.models.play.DrmModularInfo;
import cz.pelvalin.cra.core.utils.DebugLog;
import cz.pelvalin.cra.core.utils.VASTXmlParser;
import cz.pelvalin.cra.core.videoplayer.PlayerUtils;
import cz.pelvalin.cra.core.videoplayer.model.Subtitle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CastUtils {

	private static final String TAG = CastUtils.class.getSimpleName();

	/**
	 * Created anew on each route selection and bound to that selection's player and client; while
	 * it is null, startProgressUpdates and stopProgressUpdates do nothing.
	 */
	private ProgressHandler progressHandler;
	/**
	 * Created in onRouteSelected and set to null by endSession only when the receiver app had been
	 * launched; most callers check it for null first.
	 */
	private RemoteMediaPlayer remoteMediaPlayer;
	private CastCallback callback;

	/**
	 * The same id feeds both the route selector category and launchApplication, so discovered
	 * devices and the launched receiver match.
	 */
	private String appId = "CAST_APP_ID";
	/**
	 * Set to true only after a load or play succeeds, and to false after a pause succeeds;
	 * togglePlayPause picks its command from it, and endSession leaves it unchanged.
	 */
	private boolean playing;

	private Cast.Listener castListener;
	private MediaRouter mediaRouter;
	private MediaRouteSelector routeSelector;
	private MediaRouter.Callback mediaRouterCallback;

	private GoogleApiClient apiClient;
	private CastDevice castDevice;

	private int routeCount = 0;
	private Context context;
	/**
	 * Marks a suspended connection, so the next onConnected reattaches the media channel instead
	 * of launching the receiver app again.
	 */
	private boolean connectionSuspended = false;
	/**
	 * endSession stops the receiver app and removes the message callbacks only while this is true.
	 */
	private boolean applicationLaunched = false;

	/**
	 * setupMediaRouter runs at once, so the callback may receive onRoutesAvailable or onNoRoutes
	 * before the constructor returns.
	 */
	public CastUtils(Context context, CastCallback callback) {
		this.context = context;
		this.callback = callback;
		setupMediaRouter();
	}

	@Nullable
	private List<MediaTrack> buildSubtitleTracks(List<Subtitle> subtitles) {
		if (subtitles == null) {
			return null;
		}

		List<MediaTrack> tracks = new ArrayList<>();
		for (int i = 0; i < subtitles.size(); i++) {
			Subtitle subtitle = subtitles.get(i);
			// Track ids are 1-based positions, leaving 0 free to mean no subtitles in
			// setActiveTrack; the third subtitle, for example, gets id 3.
			MediaTrack.Builder builder = new MediaTrack.Builder(i + 1, MediaTrack.TYPE_TEXT);
			builder.setName(PlayerUtils.getTitleOrKey(subtitle.getLanguage()));
			builder.setSubtype(1);

			String trackKey = subtitle.getLanguage().getKey();
			// A subtitle whose language key is null gets a unique placeholder, so the second entry
			// without a key becomes "unknown-2".
			builder.setLanguage(trackKey != null ? trackKey : "unknown-" + (i + 1));
			builder.setContentId(subtitle.getLabel());
			tracks.add(builder.build());
		}

		return tracks;
	}

	/**
	 * The first onConnected launches the receiver app; after a suspension, onConnected only
	 * reattaches the channel using the connection hint.
	 */
	private class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

		@Override public void onConnectionSuspended(int cause) {
			connectionSuspended = true;
		}

		@Override public void onConnected(Bundle connectionHint) {
			if (connectionSuspended) {
				connectionSuspended = false;
				reconnectChannels(connectionHint);
			} else {
				try {
					// The false argument asks Cast not to relaunch the receiver if it is already
					// running.
					Cast.CastApi.launchApplication(apiClient, appId, false).setResultCallback(
							new ResultCallback<Cast.ApplicationConnectionResult>() {
								@Override public void onResult(Cast.ApplicationConnectionResult result) {
									Status status = result.getStatus();
									if (status.isSuccess()) {
										applicationLaunched = true;
										// With a null hint the no-longer-running check is skipped,
										// so this only registers the player on its namespace.
										reconnectChannels(null);
										Log.v(TAG, "Receiver successfully started");
										if (callback != null) callback.onSessionStarted();
									} else {
										endSession();
										if (callback != null) callback.onConnectionFailed();
									}
								}
							});
				} catch (Exception e) {
					Log.e(TAG, "Error during GoogleApiClient connection establishing");
					endSession();
				}
			}
		}
	}

	/**
	 * When the hint reports the receiver app has stopped, the session ends. Otherwise
	 * remoteMediaPlayer is registered for the messages on its namespace so it receives the
	 * receiver's media updates.
	 */
	private void reconnectChannels(Bundle connectionHint) {
		boolean isAppNoLongerRunning = false;

		if (connectionHint != null) {
			isAppNoLongerRunning = connectionHint
					.getBoolean(Cast.EXTRA_APP_NO_LONGER_RUNNING);
		}

		if (isAppNoLongerRunning) {
			Log.e(TAG, "App is no longer running");
			endSession();
		} else {
			try {
				Cast.CastApi.setMessageReceivedCallbacks(apiClient,
						remoteMediaPlayer.getNamespace(), remoteMediaPlayer);
			} catch (IOException e) {
				Log.e(TAG, "Exception while creating media channel ", e);
				endSession();
			}
			catch (NullPointerException e) {
				Log.e(TAG, "Something wasn't reinitialized for reconnectChannels");
				endSession();
			}
		}
	}

	private class ConnectionFailedListener
			implements GoogleApiClient.OnConnectionFailedListener {

		/**
		 * The session is torn down first, then the failure is reported.
		 */
		@Override public void onConnectionFailed(ConnectionResult result) {
			endSession();
			if (callback != null) {
				callback.onConnectionFailed();
			}
		}
	}

	private void setupMediaRouter() {
		mediaRouter = MediaRouter.getInstance(context);

		// The selector limits discovered routes to devices that can run the receiver with appId.
		routeSelector = new MediaRouteSelector.Builder()
				.addControlCategory(CastMediaControlIntent.categoryForCast(appId)).build();
		// The callback is only registered with the router by startDiscovery; until then the count
		// stays at its initial value.
		mediaRouterCallback = new CustomMediaRouterCallback();

		updateRouteCount();
	}

	private void updateRouteCount() {
		if (mediaRouter == null || mediaRouter.getRoutes() == null) {
			return;
		}
		// Counts every route MediaRouter returns, without filtering by routeSelector, and notifies
		// on each call even when the count has not changed.
		routeCount = mediaRouter.getRoutes().size();
		if (this.callback != null) {
			if (routeCount > 0) {
				callback.onRoutesAvailable();
			} else {
				callback.onNoRoutes();
			}
		}
	}

	/**
	 * castDevice and castListener must be set before this runs, because the Cast options are built
	 * from them. The connection is asynchronous: its result arrives in ConnectionCallbacks or in
	 * ConnectionFailedListener.
	 */
	private void connectApiClient() {
		Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions
				.builder(castDevice, castListener);

		ConnectionCallbacks connectionCallbacks = new ConnectionCallbacks();
		ConnectionFailedListener connectionFailedListener = new ConnectionFailedListener();
		apiClient = new GoogleApiClient.Builder(context)
				.addApi(Cast.API, apiOptionsBuilder.build())
				.addConnectionCallbacks(connectionCallbacks)
				.addOnConnectionFailedListener(connectionFailedListener)
				.build();

		apiClient.connect();
	}

	private void createCastListener() {
		castListener = new Cast.Listener() {
			@Override public void onApplicationStatusChanged() {
			}

			// Disconnection of the receiver app is the only listener event acted on; it ends the
			// session.
			@Override public void onApplicationDisconnected(int errorCode) {
				endSession();
			}

			@Override public void onVolumeChanged() {
			}
		};
	}

	// position 0 disables all subtitle tracks
	public void setActiveTrack(int position){
		if (remoteMediaPlayer != null) {
			long[] tracks = position == 0 ? new long[0] : new long[]{position};
			remoteMediaPlayer.setActiveMediaTracks(apiClient, tracks)
					.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
						@Override public void onResult(@NonNull RemoteMediaPlayer.MediaChannelResult result) {
							if (!result.getStatus()
									.isSuccess()) {
								Log.e(TAG, "Failed with status code:"
										+ result.getStatus()
										.getStatusCode());
							}
						}
					});
		}
	}

	public void seekTo(long mSeconds){
		if (apiClient != null && remoteMediaPlayer != null) {
			// RESUME_STATE_UNCHANGED keeps the current play or pause state across the seek.
			remoteMediaPlayer
					.seek(apiClient, mSeconds, RemoteMediaPlayer.RESUME_STATE_UNCHANGED)
					.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
						@Override public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
							Status status = result.getStatus();
							if (status.isSuccess()) {
								Log.w(TAG, "Seek successful");
							} else {
								Log.w(TAG,
										"Unable to seek: " + status.getStatusCode());
							}

							// Updates restart and the position is reported whether the seek
							// succeeded or not.
							startProgressUpdates();

							if (callback != null) {
								callback.onSeekCompleted(getPosition());
							}
						}
					});
		}
	}

	/**
	 * @param aUrl        Media Url; for HLS the query part is passed in the metadata
	 * @param subtitles   list of track descriptions
	 * @param aPosition   Position of track which should be active ( 0 = no subtitles )
	 */
	public void loadMedia(String aTitle, String aUrl, @Nullable List<Subtitle> subtitles,
						  int aPosition, @Nullable String[] aImageUrl,
						  long aStartTime, boolean isLive, @Nullable DrmModularInfo drmHeaders) {

		MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
		mediaMetadata.putString(MediaMetadata.KEY_TITLE, aTitle);

		String url = aUrl;

		// For HLS URLs the query is moved into metadata, so "x.m3u8?t=1" loads "x.m3u8" with the
		// "query" field set to "t=1".
		if (aUrl.contains(VASTXmlParser.MediaFileType.M3U8.extension)) {
			String[] array = aUrl.split("\\?");
			url = array[0];
			if (array.length > 1) {
				mediaMetadata.putString("query", array[1]);
			}
		}

		// DRM license data for the receiver
		if (drmHeaders != null && drmHeaders.getLicenseServerUrl() != null && !drmHeaders.getLicenseServerUrl().isEmpty()
				&& drmHeaders.getToken() != null && !drmHeaders.getToken().isEmpty()) {
			// License data is added only when both the URL and the token are non-null and
			// non-empty.
			mediaMetadata.putString("licenseServerUrl", drmHeaders.getLicenseServerUrl());
			mediaMetadata.putString("licenseToken", drmHeaders.getToken());
		}
		if (aImageUrl != null) {
			for (String poster : aImageUrl) {
				// Null or empty poster URLs are skipped, and a poster that throws while being
				// added is logged without stopping the loop.
				if (poster != null && !poster.isEmpty()) {
					try {
						mediaMetadata.addImage(new WebImage(Uri.parse(poster)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		try {

			final int streamType;
			if (isLive) {
				streamType = MediaInfo.STREAM_TYPE_LIVE;
			} else {
				streamType = MediaInfo.STREAM_TYPE_BUFFERED;
			}
			final List<MediaTrack> tracks = buildSubtitleTracks(subtitles);

			// The content type is always HLS, whatever the URL points to.
			MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(url)
					.setContentType( "application/x-mpegURL"  )  // video type
					.setStreamType(streamType)
					.setMetadata(mediaMetadata);

			// tracks is null only when subtitles was null.
			if (tracks != null) {
				mediaInfoBuilder.setMediaTracks(tracks);
			}

			// Playback starts automatically at aStartTime milliseconds. A null remoteMediaPlayer
			// throws here and is handled by the catch below.
			remoteMediaPlayer
					.load(apiClient, mediaInfoBuilder.build(), true, aStartTime)
					.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
						@Override
						public void onResult(@NonNull RemoteMediaPlayer.MediaChannelResult result) {
							if (result.getStatus().isSuccess()) {
								playing = true;
								startProgressUpdates();
								if (callback != null) {
									callback.onPlaybackStarted();
								}
							} else {
								Log.e(TAG, "Failed with status code:"
										+ result.getStatus().getStatusCode());
							}
							// Runs whether or not the load succeeded; with aPosition 0 every
							// subtitle track is turned off.
							if (tracks != null) {
								setActiveTrack(aPosition);
							}
						}
					});
		} catch (Exception e) {
			Log.e(TAG, "Exception while loading media", e);
			endSession();
			if (callback != null) {
				callback.onConnectionFailed();
			}
		}
	}

	public boolean hasRoutes() {
		// Reflects the last updateRouteCount, not a fresh query.
		return routeCount > 0;
	}

	public long getPosition() {
		// Returns -1 while there is no player; otherwise the receiver's estimated position in
		// milliseconds.
		return remoteMediaPlayer == null ? -1 : remoteMediaPlayer.getApproximateStreamPosition();
	}

	public long getDuration(){
		return remoteMediaPlayer != null ? remoteMediaPlayer.getStreamDuration() : 0L;
	}

	public MediaRouteSelector getRouteSelector() {
		return routeSelector;
	}

	public void startDiscovery() {
		// From now on, route additions, removals and changes update routeCount, and a selected
		// route starts a session; stopDiscovery unregisters the callback.
		mediaRouter.addCallback(routeSelector, mediaRouterCallback, 4);
	}

	public void stopDiscovery() {
		mediaRouter.removeCallback(mediaRouterCallback);
	}

	public void play() {
		if (remoteMediaPlayer != null && apiClient != null) {
			// playing and progress polling change only when the receiver confirms success; on
			// failure nothing changes.
			remoteMediaPlayer.play(apiClient).setResultCallback(
					new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {

						@Override
						public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
							if (result.getStatus()
									.isSuccess()) {
								playing = true;
								startProgressUpdates();
								if (callback != null) {
									callback.onPlaybackStarted();
								}
							}
						}
					});
		}
	}

	public void pause() {
		if (remoteMediaPlayer != null && apiClient != null) {
			remoteMediaPlayer.pause(apiClient).setResultCallback(
					new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {

						@Override
						public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
							if (result.getStatus()
									.isSuccess()) {
								playing = false;
								stopProgressUpdates();
								if (callback != null) {
									callback.onPlaybackPaused();
								}
							}
						}
					});
		}
	}

	public void togglePlayPause() {
		// Decides by the last confirmed state, which changes only in result callbacks, so a second
		// toggle before the reply arrives sends the same command again.
		if (playing) {
			pause();
		} else {
			play();
		}
	}

	public void useDefaultRoute() {
		// Moves playback back to the default route and then tears down the Cast session.
		mediaRouter.selectRoute(mediaRouter.getDefaultRoute());
		endSession();
	}

	public void endSession() {
		if (apiClient != null) {
			// The receiver app is stopped and the channel removed only while the client is
			// connected and the app was launched; otherwise those steps are skipped.
			if (apiClient.isConnected() && applicationLaunched) {
				try {
					Cast.CastApi.stopApplication(apiClient);
					if (remoteMediaPlayer != null) {
						Cast.CastApi
								.removeMessageReceivedCallbacks(apiClient,
										remoteMediaPlayer.getNamespace());
						remoteMediaPlayer = null;
					}
				} catch (IOException e) {
					Log.e(TAG, "Exception while removing application "
							+ e);
				}
				applicationLaunched = false;
			}
			// A client still connecting is also disconnected, so a pending onConnected does not
			// launch the app after teardown.
			if (apiClient.isConnected() || apiClient.isConnecting()) {
				apiClient.disconnect();
			}
			// A second call finds apiClient null and only clears castDevice and stops polling.
			apiClient = null;
		}
		castDevice = null;
		stopProgressUpdates();
	}

	/**
	 *  MediaRouterCallback methods
	 */
	private class CustomMediaRouterCallback extends MediaRouter.Callback {

		@Override public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
			super.onRouteAdded(router, route);
			// Each route addition, removal and change recounts routes and notifies the callback.
			updateRouteCount();
		}

		@Override public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
			super.onRouteRemoved(router, route);
			updateRouteCount();
		}

		@Override public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
			super.onRouteChanged(router, route);
			updateRouteCount();
		}

		@Override
		public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
			// Listener, player and device must exist before connectApiClient builds its options.
			// The handler is created afterwards so it captures the new client.
			createCastListener();
			remoteMediaPlayer = new RemoteMediaPlayer();
			castDevice = CastDevice.getFromBundle(info.getExtras());
			connectApiClient();
			progressHandler = new ProgressHandler(remoteMediaPlayer, apiClient,
					callback);

			if (callback != null) {
				// Reported as soon as the route is selected, before the client connects or the
				// receiver app launches.
				callback.onDeviceConnected(info.getName());
			}
		}

		@Override
		public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
			if (callback != null) {
				// The position is read before endSession, which may set the player to null and
				// make getPosition return -1.
				callback.onDisconnected(CastUtils.this.getPosition());
			}
			endSession();
			castDevice = null;
		}
	}

	public void startProgressUpdates() {
		if (progressHandler != null) {
			// The first message is handled right away, and each handled message schedules the next
			// one, forming a polling chain.
			progressHandler.sendEmptyMessage(ProgressHandler.MESSAGE_UPDATE_PROGRESS);
		}
	}

	public void stopProgressUpdates() {
		if (progressHandler != null) {
			// Removing the pending message breaks the chain, since each tick only schedules the
			// next one.
			progressHandler.removeMessages(ProgressHandler.MESSAGE_UPDATE_PROGRESS);
		}
	}

	/**
	 * Holds the player, client and callback of a single route selection and runs on the looper of
	 * the thread that creates it.
	 */
	private static class ProgressHandler extends Handler {

		private static final int MESSAGE_UPDATE_PROGRESS = 2;
		private RemoteMediaPlayer player;
		private CastCallback callback;
		private GoogleApiClient apiClient;

		public ProgressHandler( RemoteMediaPlayer player, GoogleApiClient apiClient, CastCallback callback) {
			this.player = player;
			this.apiClient = apiClient;
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_UPDATE_PROGRESS:
					DebugLog.logDebug("Cast progress updated");
					// Both references are fixed at construction, so once polling starts it reports
					// the position and reschedules itself every 1000 ms until the message is
					// removed.
					if (player != null && apiClient != null) {
						if( callback != null ) {
							callback.onSeekCompleted(player.getApproximateStreamPosition());
						}
						sendEmptyMessageDelayed(MESSAGE_UPDATE_PROGRESS, 1000);
					}
					break;
			}

		}
	}

}
