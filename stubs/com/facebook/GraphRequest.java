// Stand-in for the social sign-in SDK's graph API request: answers "me" locally from the signed-in
// local account, with no network; not the real SDK class.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    /** Builds the answer now, from the current sign-in state, and delivers it on the main thread. */
    public void executeAsync() {
        // The body is built here at call time from local state with no network call, unlike the
        // SDK, which sends the request and builds its response from the server's answer.
        final GraphResponse response = new GraphResponse(buildBody());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private JSONObject buildBody() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        boolean signedIn = current != null && accessToken != null && current.getToken() != null
                && current.getToken().equals(accessToken.getToken()) && !current.isExpired();
        // A path other than me, or a token that is not the current unexpired one, gives a null
        // body with no error object, whereas the SDK reports such failures as an error on the
        // response.
        if (!signedIn || !("me".equals(graphPath) || "/me".equals(graphPath))) {
            return null;
        }
        String fields = parameters == null ? null : parameters.getString("fields");
        if (fields == null) {
            fields = "id,name";
        }
        Profile profile = Profile.getCurrentProfile();
        JSONObject body = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if ("id".equals(field)) {
                    body.put("id", current.getUserId());
                } else if ("name".equals(field)) {
                    body.put("name", profile != null ? profile.getName() : LocalAccount.NAME);
                } else if ("cover".equals(field)) {
                    JSONObject cover = new JSONObject();
                    cover.put("source", LocalAccount.pictureUri);
                    body.put("cover", cover);
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return body;
    }
}
