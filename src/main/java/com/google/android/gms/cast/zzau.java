/*
 * Under the player's b lock, calls the seven-argument form of the player's c member with the
 * custom data d and the fixed values 0, -1L, null, 1 and null.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;
import com.google.android.gms.internal.zzbaa;

import java.io.IOException;

import org.json.JSONObject;

final class zzau extends RemoteMediaPlayer.zzb {
    private RemoteMediaPlayer e;
    private GoogleApiClient b;
    private JSONObject d;

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.e.b) {
            this.e.d.a(this.b);
            try {
                try {
                    // This differs from the request that passes -1 only in the fifth argument,
                    // which is 1 here.
                    this.e.c.a(this.a, 0, -1L, null, 1, null, this.d);
                    return;
                } catch (IOException e) {
                } catch (zzbaa e) {
                }
                // IOException and zzbaa are both reported as Status code 2100.
                a(a(new Status(2100)));
            } finally {
                this.e.d.a(null);
            }
        }
    }

    protected zzau() {
        super(null);
    }
}
