/*
 * Sends the TextTrackStyle in d through the player's c member under the player's b lock. The
 * client in b is handed to the player's d member just for the call. A thrown IOException or zzbaa
 * becomes a Status with code 2100.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzaze;
import com.google.android.gms.internal.zzbaa;

import java.io.IOException;

final class zzam extends RemoteMediaPlayer.zzb {
    private RemoteMediaPlayer e;
    private GoogleApiClient b;
    private TextTrackStyle d;

    @Override
    protected final void a(zzaze clientImpl) {
        synchronized (this.e.b) {
            this.e.d.a(this.b);
            try {
                try {
                    this.e.c.a(this.a, this.d);
                    return;
                } catch (IOException e) {
                } catch (zzbaa e) {
                }
                a(a(new Status(2100)));
            } finally {
                // Runs after both the early return and the failure report, so the client handoff
                // never outlives this request.
                this.e.d.a(null);
            }
        }
    }

    protected zzam() {
        super(null);
    }
}
