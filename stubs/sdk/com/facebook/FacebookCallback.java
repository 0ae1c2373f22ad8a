// Stand-in for the Facebook Android SDK's com.facebook.FacebookCallback (no real Facebook code).
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
