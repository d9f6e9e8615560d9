// Stand-in for the Facebook SDK's LoginButton: a plain Button whose click asks for the login with startActivityForResult (CallbackManager.LOGIN_REQUEST_CODE).
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // El login de prueba devuelve siempre id, name, email
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }

    @Override
    public boolean performClick() {
        // El contexto de un Dialog envuelve la Activity
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ((Activity) context).startActivityForResult(new Intent(ACTION_LOGIN), CallbackManager.LOGIN_REQUEST_CODE);
        return super.performClick();
    }
}
