// Part of the stand-in for the social sign-in SDK: the single local account it signs in, and the
// sign-in itself (token, profile, site session cookie). Not part of the real SDK.
package com.facebook;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.UUID;

public final class LocalAccount {
    public static final String USER_ID = "100000000000001";
    public static final String NAME = "Local User";
    /** The signing-in app's own icon serves as picture and cover, so both load with no network. */
    static String pictureUri;
    /** The site's mobile web origin that receives the session cookie. */
    public static final String SITE_URL = "https://m.facebook.com/";
    public static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private LocalAccount() {
    }

    /** Signs the local account in: new current token and profile, plus a session cookie. */
    public static AccessToken signIn(Context context) {
        pictureUri = "android.resource://" + context.getPackageName() + "/" + context.getApplicationInfo().icon;
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), USER_ID,
                System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(NAME, pictureUri));
        CookieManager.getInstance().setCookie(SITE_URL, "session=" + token.getToken());
        return token;
    }
}
