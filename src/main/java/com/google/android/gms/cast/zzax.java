/*
 * Sends a request for a single queue item id under the player's b lock, but only when
 * RemoteMediaPlayer.access$000 returns something other than -1 for that id.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;
import com.google.android.gms.internal.zzbaa;

import java.io.IOException;

import org.json.JSONObject;

final class zzax extends RemoteMediaPlayer.zzb {
    private RemoteMediaPlayer f;
    private GoogleApiClient d;
    private JSONObject e;
    private int b;

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.f.b) {
            // On -1 the request completes at once with Status 0. Nothing is sent and the player's
            // d member is never touched, which is why that branch needs no finally.
            if (RemoteMediaPlayer.access$000(this.f, this.b) == -1) {
                a(a(new Status(0)));
            } else {
                this.f.d.a(this.d);
                try {
                    try {
                        // The id is wrapped in a one-element array to use the array-taking call.
                        this.f.c.a(this.a, new int[]{this.b}, this.e);
                        return;
                    } catch (IOException e) {
                    } catch (zzbaa e) {
                    }
                    // Covers a caught IOException or zzbaa.
                    a(a(new Status(2100)));
                } finally {
                    this.f.d.a(null);
                }
            }
        }
    }

    zzax(RemoteMediaPlayer RemoteMediaPlayer, GoogleApiClient googleApiClient, GoogleApiClient apiClient, int itemId, JSONObject customData) {
        super(googleApiClient);
        this.f = RemoteMediaPlayer;
        this.d = apiClient;
        this.b = itemId;
        this.e = customData;
    }
}
