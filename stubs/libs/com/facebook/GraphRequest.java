// Stand-in for the Facebook SDK's GraphRequest (not served by any registry): a "me" request is
// answered locally, on the main thread, with a made-up profile of the token's user.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The requested "fields" are logged only; the answer always has id, name and link. */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        Log.i(FacebookSdk.TAG, "me request, fields " + parameters.getString("fields"));
        final JSONObject me = new JSONObject();
        try {
            me.put("id", accessToken.getUserId());
            me.put("name", "Stand-in User");
            me.put("link", "https://www.facebook.com/" + accessToken.getUserId());
        }
        catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse(me));
                }
            }
        });
    }
}
