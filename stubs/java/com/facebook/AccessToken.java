/*
 * Stand-in for the Facebook SDK's access token (com.facebook.AccessToken): no sign-in service
 * here, so there is never a current token.
 */
package com.facebook;

public class AccessToken {

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
