// Stand-in for Google Play services' GoogleApiClient. There is no Play services app here: connect()
// always succeeds and reports onConnected(null) on the main looper; disconnect() cancels that.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a connected flag in place of a Play services link; addApi drops its argument, whereas the
 * real builder records each API, and onConnectionSuspended is never called here, unlike the real
 * client when its service connection is lost.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) { this.context = context; }

        public Builder addApi(Api api) { return this; }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) { callbacks.add(c); return this; }

        /** Kept for the callers: the stand-in never fails to connect. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(context, callbacks); }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected, connecting;
    private final Runnable connectTask = this::reportConnected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callbacks = new ArrayList<>(callbacks);
    }

    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        main.post(connectTask);
    }

    public void disconnect() {
        main.removeCallbacks(connectTask);
        connecting = false;
        connected = false;
    }

    private void reportConnected() {
        connecting = false;
        connected = true;
        for (ConnectionCallbacks c : new ArrayList<>(callbacks)) c.onConnected(null);
    }

    public boolean isConnected() { return connected; }

    /** The context the location stand-in reads LocationManager from. */
    public Context getContext() { return context; }
}
