/* Stand-in for com.google.android.gms.cast.Cast (play-services-cast, not served here; no Cast device can be had).
 * Cast.API plugs into the served GoogleApiClient; its client finds no Cast service on this device, so connecting
 * fails with SERVICE_MISSING, and the CastApi calls fail as not connected. Only the members the project calls. */
package com.google.android.gms.cast;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Mirrors the public Cast entry points, but nothing here reaches a device: Cast.API builds an
 * inert client, and CastApi answers every call at once without looking at the client it is given.
 */
public final class Cast {

    public static final String EXTRA_APP_NO_LONGER_RUNNING = "com.google.android.gms.cast.EXTRA_APP_NO_LONGER_RUNNING";

    public static final Api<CastOptions> API = new Api<>("Cast.API", new ClientBuilder(), new Api.zzc<CastClient>());

    public static final CastApi CastApi = new CastApiImpl();

    private Cast() {}

    public interface ApplicationConnectionResult extends Result {}

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public static abstract class Listener {
        public void onApplicationStatusChanged() {}
        public void onApplicationDisconnected(int statusCode) {}
        public void onVolumeChanged() {}
    }

    public static final class CastOptions implements Api.ApiOptions.HasOptions {
        final CastDevice castDevice;
        final Listener castListener;

        private CastOptions(CastDevice castDevice, Listener castListener) {
            this.castDevice = castDevice;
            this.castListener = castListener;
        }

        public static Builder builder(CastDevice castDevice, Listener castListener) {
            return new Builder(castDevice, castListener);
        }

        public static final class Builder {
            private final CastDevice castDevice;
            private final Listener castListener;

            private Builder(CastDevice castDevice, Listener castListener) {
                this.castDevice = castDevice;
                this.castListener = castListener;
            }

            public CastOptions build() {
                return new CastOptions(castDevice, castListener);
            }
        }
    }

    public interface CastApi {
        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, boolean relaunchIfRunning);

        PendingResult<Status> stopApplication(GoogleApiClient client);

        void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException;

        void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException;
    }

    /** Every call needs a connected Cast client, and none can connect here. */
    private static final class CastApiImpl implements CastApi {
        private static final Status NOT_CONNECTED = new Status(CommonStatusCodes.API_NOT_CONNECTED);

        @Override
        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, boolean relaunchIfRunning) {
            // Unlike the library, which sends the launch request to a receiver and completes
            // later, this returns an already finished result with API_NOT_CONNECTED, whatever the
            // arguments.
            return PendingResults.immediatePendingResult((ApplicationConnectionResult) new ApplicationConnectionResult() {
                @Override
                public Status getStatus() {
                    return NOT_CONNECTED;
                }
            });
        }

        @Override
        public PendingResult<Status> stopApplication(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(NOT_CONNECTED);
        }

        @Override
        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException {
            // The library registers the callback for the namespace on a connected client; this
            // stub always throws instead.
            throw new IOException("No Cast device is connected");
        }

        @Override
        public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
            throw new IOException("No Cast device is connected");
        }
    }

    private static final class ClientBuilder extends Api.zza<CastClient, CastOptions> {
        @Override
        public CastClient zza(Context context, Looper looper, zzf clientSettings, CastOptions options,
                              GoogleApiClient.ConnectionCallbacks connectedListener, GoogleApiClient.OnConnectionFailedListener failedListener) {
            // The device, the listener in options and both callback listeners are ignored here.
            return new CastClient();
        }
    }

    /** The Cast service client of GoogleApiClient (the served Api.zzb interface): there is no Cast service on this device. */
    private static final class CastClient implements Api.zzb {
        @Override
        public void zza(GoogleApiClient.zza connectionProgress) {
            // Reports SERVICE_MISSING on each connect, where the library binds to the Cast service
            // in Play services.
            connectionProgress.zza(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }

        @Override public void disconnect() {}
        @Override public boolean isConnected() { return false; }
        @Override public void zza(zzp accountAccessor, Set<Scope> scopes) {}
        @Override public boolean zzmE() { return false; }
        @Override public boolean zznb() { return false; }
        @Override public Intent zznc() { return null; }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {}
        @Override public IBinder zzoT() { return null; }
    }
}
