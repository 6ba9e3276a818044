/* Stand-in for com.google.android.gms.cast.RemoteMediaPlayer (play-services-cast, not served here; no Cast device can
 * be had): the media channel to a receiver. With no receiver connected every command fails as not connected and
 * nothing is ever loaded, so the position and duration stay 0. Only the members the project calls. */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

    public static final int RESUME_STATE_UNCHANGED = 0;

    private static final String NAMESPACE = "urn:x-cast:com.google.cast.media";

    public interface MediaChannelResult extends Result {}

    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {}

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        return notConnected();
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        return notConnected();
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        return notConnected();
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position, int resumeState) {
        return notConnected();
    }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(GoogleApiClient client, long[] trackIds) {
        return notConnected();
    }

    public long getApproximateStreamPosition() {
        return 0L;
    }

    public long getStreamDuration() {
        return 0L;
    }

    private static PendingResult<MediaChannelResult> notConnected() {
        return PendingResults.immediatePendingResult((MediaChannelResult) new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return new Status(CommonStatusCodes.API_NOT_CONNECTED);
            }
        });
    }
}
