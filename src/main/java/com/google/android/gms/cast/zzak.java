/*
 * Forwards callbacks a through d of zzazz to the RemoteMediaPlayer given at construction, calling
 * its e, f, g and h in that order. Callback e does nothing.
 */
package com.google.android.gms.cast;

import com.google.android.gms.internal.zzazz;

final class zzak implements zzazz {
    private RemoteMediaPlayer a;

    zzak(RemoteMediaPlayer RemoteMediaPlayer) {
        this.a = RemoteMediaPlayer;
    }

    @Override
    public final void a() {
        this.a.e();
    }

    @Override
    public final void b() {
        this.a.f();
    }

    @Override
    public final void c() {
        this.a.g();
    }

    @Override
    public final void d() {
        this.a.h();
    }

    @Override
    public final void e() {
        return;
    }
}
