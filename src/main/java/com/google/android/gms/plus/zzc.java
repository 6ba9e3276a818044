/*
 * Builds the client for this API: the options object is cast to Plus.PlusOptions, default options
 * replace a null one, and the settings' account name, the options' string list and the package
 * name are packed into a zzn that is passed to a new zzh along with both connection callbacks.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzq;
import com.google.android.gms.common.util.zzs;
import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.zzh;
import com.google.android.gms.plus.internal.zzn;

final class zzc extends Api.zza {
    @Override
    public final int a() {
        return 2;
    }

    @Override
    public final Api.zze a(Context context, Looper looper, zzq settings, Object obj, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        Plus.PlusOptions plusOptions = (Plus.PlusOptions) obj;
        // Null options become a default PlusOptions, so reading plusOptions.a below never
        // dereferences null.
        if (plusOptions == null) {
            plusOptions = new Plus.PlusOptions();
        }
        // The package name fills two slots, while empty string arrays and null fill the rest.
        return new zzh(context, looper, settings, new zzn(settings.c().name, zzs.a(settings.f()), plusOptions.a.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), null, new PlusCommonExtras()), connectionCallbacks, onConnectionFailedListener);
    }
}
