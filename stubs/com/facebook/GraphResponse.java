// Stand-in for the social sign-in SDK's graph API response: holds a locally built JSON body (or
// null); not the real SDK class.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    public GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /** The response body, or null when the request was not answered (e.g. no one signed in). */
    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
