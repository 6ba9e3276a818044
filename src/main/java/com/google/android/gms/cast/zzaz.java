/*
 * Moves the queue item b to the index d under the player's b lock. It takes the item's current
 * position from RemoteMediaPlayer.access$000 and sends the item together with the id of the item
 * it should come before.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;
import com.google.android.gms.internal.zzbaa;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

final class zzaz extends RemoteMediaPlayer.zzb {
    private int b;
    private RemoteMediaPlayer g;
    private GoogleApiClient e;
    private JSONObject f;
    private int d;

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.g.b) {
            int index = RemoteMediaPlayer.access$000(this.g, this.b);
            // -1 completes with Status 0 and sends nothing.
            if (index == -1) {
                a(a(new Status(0)));
            } else if (this.d < 0) {
                a(a(new Status(2001, String.format(Locale.ROOT, "Invalid request: Invalid newIndex %d.", new Object[]{Integer.valueOf(this.d)}))));
            } else if (index == this.d) {
                a(a(new Status(0)));
            } else {
                // when moving forward, the item goes before the one following the target index
                index = this.d > index ? this.d + 1 : this.d;
                // The lookup position is the target, plus one when moving forward. Example:
                // current 1, target 3 looks up position 4, while current 3, target 1 looks up
                // position 1.
                MediaQueueItem item = this.g.c().b(index);
                // If the lookup gives null, 0 is sent as the next item id.
                int nextItemId = item != null ? item.b() : 0;
                this.g.d.a(this.e);
                try {
                    try {
                        this.g.c.a(this.a, new int[]{this.b}, nextItemId, this.f);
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

    zzaz(RemoteMediaPlayer RemoteMediaPlayer, GoogleApiClient googleApiClient, GoogleApiClient apiClient, int itemId, int newIndex, JSONObject customData) {
        super(googleApiClient);
        this.g = RemoteMediaPlayer;
        this.e = apiClient;
        this.b = itemId;
        this.d = newIndex;
        this.f = customData;
    }
}
