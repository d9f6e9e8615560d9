// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers, on the main thread, with the id, name and e-mail its AccessToken carries.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    // Los campos son siempre id, name, email
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // put con valor null no deja la clave
                JSONObject me = new JSONObject();
                try {
                    me.put("id", mAccessToken.getUserId());
                    me.put("name", mAccessToken.mName);
                    me.put("email", mAccessToken.mEmail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCallback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
