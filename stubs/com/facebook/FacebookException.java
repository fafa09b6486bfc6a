// Stand-in for the social sign-in SDK's exception type; not the real SDK class.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
