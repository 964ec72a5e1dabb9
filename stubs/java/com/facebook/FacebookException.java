/*
 * Stand-in for the Facebook SDK's error (com.facebook.FacebookException): what the login callback
 * receives when sign-in is not available.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
