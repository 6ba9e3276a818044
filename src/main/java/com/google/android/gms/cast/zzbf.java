/*
 * Sends the boolean d and the custom data e through the player's c member under the player's b
 * lock. The client in b is set on the player's d member for the call and reset with null in
 * finally on every path. A thrown IOException or zzbaa becomes a Status with code 2100.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;
import com.google.android.gms.internal.zzbaa;

import java.io.IOException;

import org.json.JSONObject;

final class zzbf extends RemoteMediaPlayer.zzb {
    private GoogleApiClient b;
    private JSONObject e;
    private RemoteMediaPlayer f;
    private boolean d;

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.f.b) {
            this.f.d.a(this.b);
            try {
                try {
                    this.f.c.a(this.a, this.d, this.e);
                    return;
                } catch (IOException e) {
                } catch (zzbaa e) {
                }
                a(a(new Status(2100)));
            } finally {
                this.f.d.a(null);
            }
        }
    }

    protected zzbf() {
        super(null);
    }
}
