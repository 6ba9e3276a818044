/* Stand-in for ExoPlayer 1.x (not served here): a Widevine session on the device's MediaDrm. Where the
 * device has no Widevine (a host without DRM) newWidevineInstance throws UnsupportedDrmException. Otherwise
 * the renderers open the session with the stream's pssh: the key request goes through the app's
 * MediaDrmCallback (after a provisioning request when the device asks for one), and the answer is given to
 * MediaDrm. The listener hears of the keys or of the failure. */
package com.google.android.exoplayer.drm;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.ExoPlaybackException;

import java.util.HashMap;
import java.util.UUID;

@TargetApi(18)
public final class StreamingDrmSessionManager {

    public interface EventListener {
        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);
    }

    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private final UUID uuid;
    private final MediaDrm mediaDrm;
    private final MediaDrmCallback callback;
    private final HashMap<String, String> optionalKeyRequestParameters;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private byte[] sessionId;

    private StreamingDrmSessionManager(UUID uuid, MediaDrmCallback callback,
                                       HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
                                       EventListener eventListener) throws UnsupportedDrmException {
        this.uuid = uuid;
        this.callback = callback;
        this.optionalKeyRequestParameters = optionalKeyRequestParameters;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        if (!MediaDrm.isCryptoSchemeSupported(uuid)) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
        try {
            mediaDrm = new MediaDrm(uuid);
        } catch (UnsupportedSchemeException e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME, e);
        } catch (Exception e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, e);
        }
    }

    /** @param playbackLooper kept for the real signature; the session is opened on the playback thread */
    public static StreamingDrmSessionManager newWidevineInstance(Looper playbackLooper, MediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler, EventListener eventListener)
            throws UnsupportedDrmException {
        return new StreamingDrmSessionManager(WIDEVINE_UUID, callback, optionalKeyRequestParameters, eventHandler,
                eventListener);
    }

    /**
     * Opens the session and loads its keys; called by the renderers on the playback thread, and done once.
     * @param initData the pssh box the stream names
     */
    public synchronized void open(byte[] initData) throws ExoPlaybackException {
        if (sessionId != null) {
            return;
        }
        try {
            if (initData == null) {
                throw new IllegalStateException("The stream names no Widevine pssh to request keys for");
            }
            try {
                sessionId = mediaDrm.openSession();
            } catch (NotProvisionedException e) {
                MediaDrm.ProvisionRequest provisionRequest = mediaDrm.getProvisionRequest();
                mediaDrm.provideProvisionResponse(callback.executeProvisionRequest(uuid, provisionRequest));
                sessionId = mediaDrm.openSession();
            }
            MediaDrm.KeyRequest keyRequest = mediaDrm.getKeyRequest(sessionId, initData, "video/mp4",
                    MediaDrm.KEY_TYPE_STREAMING, optionalKeyRequestParameters);
            mediaDrm.provideKeyResponse(sessionId, callback.executeKeyRequest(uuid, keyRequest));
        } catch (final Exception e) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onDrmSessionManagerError(e);
                }
            });
            throw new ExoPlaybackException(e);
        }
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                eventListener.onDrmKeysLoaded();
            }
        });
    }
}
