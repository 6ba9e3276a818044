/*
 * Sends the queue item array d with the values e, f and g and the custom data h through the
 * player's c member, under the player's b lock.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;

import java.io.IOException;

import org.json.JSONObject;

final class zzan extends RemoteMediaPlayer.zzb {
    private JSONObject h;
    private int f;
    private long g;
    private MediaQueueItem[] d;
    private int e;
    private RemoteMediaPlayer i;
    private GoogleApiClient b;

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.i.b) {
            this.i.d.a(this.b);
            try {
                this.i.c.a(this.a, this.d, this.e, this.f, this.g, this.h);
            } catch (IOException e) {
                a(a(new Status(2100)));
            } finally {
                this.i.d.a(null);
            }
        }
    }

    protected zzan() {
        super(null);
    }
}
