// Stand-in for the social sign-in SDK's user profile: the local account's name and picture;
// not the real SDK class.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile current;

    private final String name;
    private final String pictureUri;

    public Profile(String name, String pictureUri) {
        this.name = name;
        this.pictureUri = pictureUri;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getName() {
        return name;
    }

    /** A picture loadable without network; the requested size is ignored. */
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse(pictureUri);
    }
}
