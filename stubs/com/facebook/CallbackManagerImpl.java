// Stand-in for the social sign-in SDK's callback manager implementation: keeps the sign-in callback
// and turns a sign-in result Intent into onSuccess / onCancel / onError; not the real SDK class.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public final class CallbackManagerImpl implements CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    CallbackManagerImpl() {
    }

    /** Registers the sign-in callback; a later registration replaces the earlier one. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.LOGIN_REQUEST_CODE) {
            return false;
        }
        FacebookCallback<LoginResult> callback = loginCallback;
        if (callback == null) {
            return true;
        }
        String error = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ERROR_MESSAGE);
        if (resultCode == Activity.RESULT_OK) {
            String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_TOKEN);
            if (token == null) {
                callback.onError(new FacebookException(error != null ? error : "Sign-in returned no access token"));
                return true;
            }
            long expires = data.getLongExtra(LoginManager.EXTRA_EXPIRES_AT, Long.MAX_VALUE);
            AccessToken accessToken = new AccessToken(token, data.getStringExtra(LoginManager.EXTRA_USER_ID), expires);
            callback.onSuccess(new LoginResult(accessToken));
        } else if (error != null) {
            callback.onError(new FacebookException(error));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
