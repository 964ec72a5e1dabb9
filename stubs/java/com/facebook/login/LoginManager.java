/*
 * Stand-in for the Facebook SDK's login manager (com.facebook.login.LoginManager): no sign-in
 * service here. It keeps the callback registered by the app, and a sign-in asked for by the
 * LoginButton ends in that callback's onError.
 */
package com.facebook.login;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Called by LoginButton on a tap: reports that sign-in is not available.
     */
    public void logIn() {
        callback.onError(new FacebookException("sign-in is not available"));
    }
}
