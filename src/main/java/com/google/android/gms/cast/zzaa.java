/*
 * Reports how stopping a remote display ended to the CastRemoteDisplayLocalService given at
 * construction, passing one of two fixed messages to its access$600 depending on task.b(). After
 * either message it calls access$1000 on the same service with null.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService a;

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (!task.b()) {
            CastRemoteDisplayLocalService.access$600(this.a, "Unable to stop the remote display, result unsuccessful");
        } else {
            CastRemoteDisplayLocalService.access$600(this.a, "remote display stopped");
        }
        CastRemoteDisplayLocalService.access$1000(this.a, null);
    }

    zzaa(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.a = castRemoteDisplayLocalService;
    }
}
