// Stand-in for the social sign-in SDK's login button: a click signs the local account in at once and
// reports the result through the registered CallbackManager. Not the real SDK widget.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.LocalAccount;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    private CallbackManager callbackManager;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (TextUtils.isEmpty(getText())) {
            setText("Log in");
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    /** The local account grants every permission; nothing to keep. */
    public void setReadPermissions(List<String> permissions) {
    }

    /** The local sign-in has one behaviour; nothing to keep. */
    public void setLoginBehavior(LoginBehavior behavior) {
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) manager).registerLoginCallback(callback);
        callbackManager = manager;
    }

    private void logIn() {
        AccessToken token = LocalAccount.signIn(getContext());
        if (callbackManager == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(LoginManager.EXTRA_TOKEN, token.getToken());
        data.putExtra(LoginManager.EXTRA_USER_ID, token.getUserId());
        data.putExtra(LoginManager.EXTRA_EXPIRES_AT, token.getExpiresAtMillis());
        callbackManager.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, data);
    }
}
