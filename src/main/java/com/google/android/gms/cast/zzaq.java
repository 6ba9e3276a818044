/*
 * Under the player's b lock, calls the other seven-argument form of the player's c member. It
 * passes the item array d and the custom data e, with 0, -1L, 0 and null fixed in the remaining
 * slots.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;
import com.google.android.gms.internal.zzbaa;

import java.io.IOException;

import org.json.JSONObject;

final class zzaq extends RemoteMediaPlayer.zzb {
    private JSONObject e;
    private RemoteMediaPlayer f;
    private GoogleApiClient b;
    private MediaQueueItem[] d;

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.f.b) {
            this.f.d.a(this.b);
            try {
                try {
                    this.f.c.a(this.a, 0, -1L, this.d, 0, null, this.e);
                    return;
                } catch (IOException e) {
                } catch (zzbaa e) {
                }
                // IOException and zzbaa fall through to here and are reported as a Status with
                // code 2100.
                a(a(new Status(2100)));
            } finally {
                this.f.d.a(null);
            }
        }
    }

    protected zzaq() {
        super(null);
    }
}
