// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (no real
// Google code). There is no service to reach: connect() succeeds, as with the service later, on the
// main thread, and then tells the registered connection callbacks. An auto-managed client is
// connected when it is built (its activity is running), and follows its activity after that: it
// disconnects when the activity stops and connects again when it starts.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private boolean autoManaged;
    private boolean connected;
    private boolean connecting;
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    private FragmentActivity managingActivity;

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        public void onActivityStarted(Activity activity) {
            if (autoManaged && activity == managingActivity) {
                connect();
            }
        }

        public void onActivityStopped(Activity activity) {
            if (autoManaged && activity == managingActivity) {
                disconnect();
            }
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    };

    private GoogleApiClient(FragmentActivity managingActivity) {
        this.managingActivity = managingActivity;
        this.autoManaged = managingActivity != null;
        this.connected = autoManaged;
        if (autoManaged) {
            managingActivity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
        }
    }

    public void connect() {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connecting && !connected) {
                    connected = true;
                    for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                        callbacks.onConnected(null);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.add(callbacks);
    }

    public boolean isConnected() {
        return connected;
    }

    public void stopAutoManage(FragmentActivity activity) {
        if (autoManaged) {
            managingActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        }
        autoManaged = false;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static class Builder {

        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
        }

        // The connection never fails, so the listener is never called.
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManageActivity = activity;
            return this;
        }

        // Every API is at hand in the stand-in, so nothing needs recording.
        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(autoManageActivity);
        }
    }
}
