// Stand-in for the social sign-in SDK's result callback interface; not the real SDK class.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
