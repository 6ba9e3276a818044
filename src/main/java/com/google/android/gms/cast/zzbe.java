/*
 * Sends the volume d with custom data e through the player's c member under the player's b lock.
 * The client in b is handed to the player's d member only for the call.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;
import com.google.android.gms.internal.zzbaa;

import java.io.IOException;

import org.json.JSONObject;

final class zzbe extends RemoteMediaPlayer.zzb {
    private RemoteMediaPlayer f;
    private GoogleApiClient b;
    private JSONObject e;
    private double d;

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.f.b) {
            this.f.d.a(this.b);
            try {
                try {
                    // Beyond IOException and zzbaa, this request also catches
                    // IllegalArgumentException from the send. All three lead to Status code 2100,
                    // so a volume the call rejects is reported like a failed send.
                    this.f.c.a(this.a, this.d, this.e);
                    return;
                } catch (IllegalArgumentException e) {
                } catch (IOException e) {
                } catch (zzbaa e) {
                }
                a(a(new Status(2100)));
            } finally {
                this.f.d.a(null);
            }
        }
    }

    /**
     * The volume is stored as given; any check happens inside the send.
     */
    zzbe(RemoteMediaPlayer RemoteMediaPlayer, GoogleApiClient googleApiClient, GoogleApiClient apiClient, double volume, JSONObject customData) {
        super(googleApiClient);
        this.f = RemoteMediaPlayer;
        this.b = apiClient;
        this.d = volume;
        this.e = customData;
    }
}
