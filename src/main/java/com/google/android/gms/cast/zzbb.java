/*
 * Sends only the custom data d through b of the player's c member, under the player's b lock. The
 * client in b is handed to the player's d member for the call and reset with null afterwards. An
 * IOException or zzbaa thrown by the send is reported as a Status with code 2100.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;
import com.google.android.gms.internal.zzbaa;

import java.io.IOException;

import org.json.JSONObject;

final class zzbb extends RemoteMediaPlayer.zzb {
    private JSONObject d;
    private RemoteMediaPlayer e;
    private GoogleApiClient b;

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.e.b) {
            this.e.d.a(this.b);
            try {
                try {
                    // This differs from its two siblings only in calling b rather than a or c.
                    this.e.c.b(this.a, this.d);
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

    zzbb(RemoteMediaPlayer RemoteMediaPlayer, GoogleApiClient googleApiClient, GoogleApiClient apiClient, JSONObject customData) {
        super(googleApiClient);
        this.e = RemoteMediaPlayer;
        this.b = apiClient;
        this.d = customData;
    }
}
