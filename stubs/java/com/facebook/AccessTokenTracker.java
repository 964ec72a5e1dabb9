/*
 * Stand-in for the Facebook SDK's token tracker (com.facebook.AccessTokenTracker): no sign-in
 * service here, so the token never changes and onCurrentAccessTokenChanged is never called.
 */
package com.facebook;

public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
    }
}
