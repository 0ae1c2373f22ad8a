// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (no real
// Google code). There is no service to reach: connect() succeeds at once, and an auto-managed
// client is connected when it is built (its activity is running).
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    private boolean autoManaged;
    private boolean connected;

    private GoogleApiClient(boolean autoManaged) {
        this.autoManaged = autoManaged;
        this.connected = autoManaged;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void stopAutoManage(FragmentActivity activity) {
        autoManaged = false;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static class Builder {

        private boolean autoManage;

        public Builder(Context context) {
        }

        // The connection never fails, so the listener is never called.
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        // Every API is at hand in the stand-in, so nothing needs recording.
        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(autoManage);
        }
    }
}
