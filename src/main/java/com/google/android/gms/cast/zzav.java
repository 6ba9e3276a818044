/*
 * Sends one media load request through the player's c member under the player's b lock. It carries
 * the MediaInfo, the autoplay flag, the start position, the active track ids and the custom data,
 * all taken from the constructor.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;

import java.io.IOException;

import org.json.JSONObject;

final class zzav extends RemoteMediaPlayer.zzb {
    private MediaInfo d;
    private GoogleApiClient b;
    private JSONObject h;
    private RemoteMediaPlayer i;
    private long[] g;
    private long f;
    private boolean e;

    /**
     * The first client goes to the superclass; the second is kept in b and is the one handed to
     * the player's d member during the send.
     */
    zzav(RemoteMediaPlayer RemoteMediaPlayer, GoogleApiClient googleApiClient, GoogleApiClient apiClient, MediaInfo mediaInfo, boolean autoplay, long position, long[] activeTrackIds, JSONObject customData) {
        super(googleApiClient);
        this.i = RemoteMediaPlayer;
        this.b = apiClient;
        this.d = mediaInfo;
        this.e = autoplay;
        this.f = position;
        this.g = activeTrackIds;
        this.h = customData;
    }

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.i.b) {
            this.i.d.a(this.b);
            try {
                this.i.c.a(this.a, this.d, this.e, this.f, this.g, this.h);
            } catch (IOException e) {
                a(a(new Status(2100)));
            } finally {
                this.i.d.a(null);
            }
        }
    }
}
