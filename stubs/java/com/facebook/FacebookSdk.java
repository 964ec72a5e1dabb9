/*
 * Stand-in for the Facebook SDK's set-up call (com.facebook.FacebookSdk): no sign-in service here,
 * so there is nothing to set up.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context applicationContext) {
    }
}
