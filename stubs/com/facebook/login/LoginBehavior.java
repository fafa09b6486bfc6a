// Stand-in for the social sign-in SDK's login behaviour enum; the local sign-in ignores it. Not the
// real SDK class.
package com.facebook.login;

public enum LoginBehavior {
    SUPPRESS_SSO
}
