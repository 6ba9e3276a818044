/*
 * Sends the queue item array d, the int e and the custom data f under the player's b lock. It
 * fills the remaining slots of the seven-argument call with the fixed values 0, -1 and -1L.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;
import com.google.android.gms.internal.zzbaa;

import java.io.IOException;

import org.json.JSONObject;

final class zzao extends RemoteMediaPlayer.zzb {
    private int e;
    private RemoteMediaPlayer g;
    private GoogleApiClient b;
    private JSONObject f;
    private MediaQueueItem[] d;

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.g.b) {
            this.g.d.a(this.b);
            try {
                try {
                    this.g.c.a(this.a, this.d, this.e, 0, -1, -1L, this.f);
                    return;
                } catch (IOException e) {
                } catch (zzbaa e) {
                }
                // Reached only when the send threw IOException or zzbaa; a successful send returns
                // before this line.
                a(a(new Status(2100)));
            } finally {
                this.g.d.a(null);
            }
        }
    }

    protected zzao() {
        super(null);
    }
}
