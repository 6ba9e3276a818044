/*
 * Sends the int array d, the int e and the custom data f through the player's c member under the
 * player's b lock. This is the same shape as the request that takes only an array and custom data,
 * with one extra int argument.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;
import com.google.android.gms.internal.zzbaa;

import java.io.IOException;

import org.json.JSONObject;

final class zzas extends RemoteMediaPlayer.zzb {
    private JSONObject f;
    private int e;
    private RemoteMediaPlayer g;
    private GoogleApiClient b;
    private int[] d;

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.g.b) {
            this.g.d.a(this.b);
            try {
                try {
                    this.g.c.a(this.a, this.d, this.e, this.f);
                    return;
                } catch (IOException e) {
                } catch (zzbaa e) {
                }
                // Reported only after a caught IOException or zzbaa.
                a(a(new Status(2100)));
            } finally {
                this.g.d.a(null);
            }
        }
    }

    protected zzas() {
        super(null);
    }
}
