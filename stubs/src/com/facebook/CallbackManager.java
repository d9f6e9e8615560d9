// Stand-in for the Facebook SDK's CallbackManager: turns the login activity result (extras "id", "name", "email") into success, cancel or error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    // Codigo de peticion del login de Facebook (el del SDK real)
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private FacebookCallback<LoginResult> mLoginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        mLoginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        if (mLoginCallback != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                mLoginCallback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
                mLoginCallback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("id"),
                        data.getStringExtra("name"), data.getStringExtra("email"))));
            } else {
                mLoginCallback.onError(new FacebookException("Facebook login failed"));
            }
        }
        return true;
    }
}
