/*
 * Sends a request for a queue item id and a position under the player's b lock, once
 * RemoteMediaPlayer.access$000 has returned a value other than -1 for that id.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;
import com.google.android.gms.internal.zzbaa;

import java.io.IOException;

import org.json.JSONObject;

final class zzay extends RemoteMediaPlayer.zzb {
    private RemoteMediaPlayer g;
    private long e;
    private GoogleApiClient d;
    private JSONObject f;
    private int b;

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.g.b) {
            if (RemoteMediaPlayer.access$000(this.g, this.b) == -1) {
                // For -1 it completes with Status 0 without sending or touching the player's d
                // member.
                a(a(new Status(0)));
            } else {
                this.g.d.a(this.d);
                try {
                    try {
                        // Here the item id goes in the slot where most other requests pass 0, and
                        // the position goes in the slot where they pass -1L; the rest are null, 0
                        // and null.
                        this.g.c.a(this.a, this.b, this.e, null, 0, null, this.f);
                        return;
                    } catch (IOException e) {
                    } catch (zzbaa e) {
                    }
                    // Covers a caught IOException or zzbaa.
                    a(a(new Status(2100)));
                } finally {
                    this.g.d.a(null);
                }
            }
        }
    }

    /**
     * The position and custom data are stored as given; only the item id is checked, when a runs.
     */
    zzay(RemoteMediaPlayer RemoteMediaPlayer, GoogleApiClient googleApiClient, GoogleApiClient apiClient, int itemId, long position, JSONObject customData) {
        super(googleApiClient);
        this.g = RemoteMediaPlayer;
        this.d = apiClient;
        this.b = itemId;
        this.e = position;
        this.f = customData;
    }
}
