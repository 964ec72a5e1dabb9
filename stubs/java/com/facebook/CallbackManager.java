/*
 * Stand-in for the Facebook SDK's callback manager (com.facebook.CallbackManager): no sign-in
 * service here, so no sign-in screen is started and no result comes back to forward.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Returns false: no result here belongs to a sign-in.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
