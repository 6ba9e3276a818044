/*
 * Sends the track id array given at construction through the player's c member while holding the
 * player's b lock. Every request in this document takes that lock, so they run one at a time. An
 * IOException or zzbaa from the send is swallowed and reported as a Status with code 2100 through
 * the inherited a methods.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;
import com.google.android.gms.internal.zzbaa;

import java.io.IOException;

final class zzal extends RemoteMediaPlayer.zzb {
    private long[] d;
    private RemoteMediaPlayer e;
    private GoogleApiClient b;

    zzal(RemoteMediaPlayer RemoteMediaPlayer, GoogleApiClient googleApiClient, GoogleApiClient apiClient, long[] trackIds) {
        super(googleApiClient);
        this.e = RemoteMediaPlayer;
        this.b = apiClient;
        this.d = trackIds;
    }

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.e.b) {
            // The second client is handed to the player's d member only for this call; the finally
            // block resets it to null on the early return and on the failure path alike.
            this.e.d.a(this.b);
            try {
                try {
                    this.e.c.a(this.a, this.d);
                    return;
                } catch (IOException e) {
                } catch (zzbaa e) {
                }
                a(a(new Status(2100)));
            } finally {
                this.e.d.a(null);
            }
        }
    }
}
