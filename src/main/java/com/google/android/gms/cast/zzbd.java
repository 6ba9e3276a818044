/*
 * Sends the position and mode given at construction, plus custom data, through the player's c
 * member under the player's b lock. The client in b is handed to the player's d member for that
 * call and always cleared again in finally.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;
import com.google.android.gms.internal.zzbaa;

import java.io.IOException;

import org.json.JSONObject;

final class zzbd extends RemoteMediaPlayer.zzb {
    private JSONObject f;
    private int e;
    private long d;
    private RemoteMediaPlayer g;
    private GoogleApiClient b;

    zzbd(RemoteMediaPlayer RemoteMediaPlayer, GoogleApiClient googleApiClient, GoogleApiClient apiClient, long position, int mode, JSONObject customData) {
        super(googleApiClient);
        this.g = RemoteMediaPlayer;
        this.b = apiClient;
        this.d = position;
        this.e = mode;
        this.f = customData;
    }

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.g.b) {
            this.g.d.a(this.b);
            try {
                try {
                    // Position is a long and mode an int; the same arguments go on as given, with
                    // no range check here.
                    this.g.c.a(this.a, this.d, this.e, this.f);
                    return;
                } catch (IOException e) {
                } catch (zzbaa e) {
                }
                // A caught IOException or zzbaa ends up here as Status code 2100.
                a(a(new Status(2100)));
            } finally {
                this.g.d.a(null);
            }
        }
    }
}
