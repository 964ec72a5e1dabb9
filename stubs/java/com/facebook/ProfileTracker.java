/*
 * Stand-in for the Facebook SDK's profile tracker (com.facebook.ProfileTracker): no sign-in
 * service here, so the profile never changes and onCurrentProfileChanged is never called.
 */
package com.facebook;

public abstract class ProfileTracker {

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
    }
}
