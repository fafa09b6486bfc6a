// Part of the stand-in for the social sign-in SDK: the single local account it signs in, and the
// sign-in itself (token, profile, site session cookie). Not part of the real SDK.
package com.facebook;

import android.webkit.CookieManager;

import java.util.UUID;

public final class LocalAccount {
    public static final String USER_ID = "100000000000001";
    public static final String NAME = "Local User";
    /** Framework drawables, so the picture and cover load with no network. */
    public static final String PICTURE_URI = "android.resource://android/" + android.R.drawable.sym_def_app_icon;
    public static final String COVER_URI = "android.resource://android/" + android.R.drawable.screen_background_dark_transparent;
    /** The site's mobile web origin that receives the session cookie. */
    public static final String SITE_URL = "https://m.facebook.com/";
    public static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private LocalAccount() {
    }

    /** Signs the local account in: new current token and profile, plus a session cookie. */
    public static AccessToken signIn() {
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), USER_ID,
                System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(USER_ID, NAME, PICTURE_URI));
        CookieManager.getInstance().setCookie(SITE_URL, "session=" + token.getToken());
        return token;
    }
}
