/*
 * Sets the repeat mode by calling the seven-argument form of the player's c member under the
 * player's b lock. The other slots hold the fixed values 0, -1L, null and 0.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;
import com.google.android.gms.internal.zzbaa;

import java.io.IOException;

import org.json.JSONObject;

final class zzaw extends RemoteMediaPlayer.zzb {
    private RemoteMediaPlayer f;
    private GoogleApiClient b;
    private JSONObject e;
    private int d;

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.f.b) {
            this.f.d.a(this.b);
            try {
                try {
                    // The mode is boxed with Integer.valueOf because that slot takes an Integer;
                    // other requests pass null there.
                    this.f.c.a(this.a, 0, -1L, null, 0, Integer.valueOf(this.d), this.e);
                    return;
                } catch (IOException e) {
                } catch (zzbaa e) {
                }
                // IOException and zzbaa are reported as Status code 2100; the finally block still
                // resets the player's d member.
                a(a(new Status(2100)));
            } finally {
                this.f.d.a(null);
            }
        }
    }

    /**
     * repeatMode is stored unchecked; any range checking is left to the player.
     */
    zzaw(RemoteMediaPlayer RemoteMediaPlayer, GoogleApiClient googleApiClient, GoogleApiClient apiClient, int repeatMode, JSONObject customData) {
        super(googleApiClient);
        this.f = RemoteMediaPlayer;
        this.b = apiClient;
        this.d = repeatMode;
        this.e = customData;
    }
}
