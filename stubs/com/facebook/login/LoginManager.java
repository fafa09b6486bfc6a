// Stand-in for the social sign-in SDK's login manager: log-out and the sign-in result constants;
// not the real SDK class.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.Profile;

public class LoginManager {
    /** Request code of sign-in results passed to CallbackManager.onActivityResult. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    /** Result Intent extras: the token fields on success, an error message on failure. */
    public static final String EXTRA_TOKEN = "com.facebook.login.EXTRA_TOKEN";
    public static final String EXTRA_USER_ID = "com.facebook.login.EXTRA_USER_ID";
    public static final String EXTRA_EXPIRES_AT = "com.facebook.login.EXTRA_EXPIRES_AT";
    public static final String EXTRA_ERROR_MESSAGE = "com.facebook.login.EXTRA_ERROR_MESSAGE";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Clears the current token and profile (cookies are left to the app). */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
