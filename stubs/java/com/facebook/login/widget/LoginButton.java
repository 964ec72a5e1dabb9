/*
 * Stand-in for the Facebook SDK's login button (com.facebook.login.widget.LoginButton): no sign-in
 * service here. A tap asks LoginManager to sign in, which reports through the registered
 * callback's onError that sign-in is not available.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.List;

public class LoginButton extends Button {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logIn();
            }
        });
    }

    /**
     * Nothing asks for these permissions here.
     */
    public void setReadPermissions(List<String> permissions) {
    }
}
