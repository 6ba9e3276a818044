/*
 * Sends one queue item under the player's b lock, along with the int e, the long f and the custom
 * data g.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;
import com.google.android.gms.internal.zzbaa;

import java.io.IOException;

import org.json.JSONObject;

final class zzap extends RemoteMediaPlayer.zzb {
    private JSONObject g;
    private MediaQueueItem d;
    private int e;
    private long f;
    private RemoteMediaPlayer h;
    private GoogleApiClient b;

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.h.b) {
            this.h.d.a(this.b);
            try {
                try {
                    // The single item is wrapped in a one-element array so it can go through the
                    // same array-taking call that other queue requests use; both middle slots are
                    // fixed at 0.
                    this.h.c.a(this.a, new MediaQueueItem[]{this.d}, this.e, 0, 0, this.f, this.g);
                    return;
                } catch (IOException e) {
                } catch (zzbaa e) {
                }
                a(a(new Status(2100)));
            } finally {
                // Clears the handoff with null on every path.
                this.h.d.a(null);
            }
        }
    }

    protected zzap() {
        super(null);
    }
}
