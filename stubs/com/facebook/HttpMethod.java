// Stand-in for the social sign-in SDK's graph API HTTP method enum; not the real SDK class.
package com.facebook;

public enum HttpMethod {
    GET
}
