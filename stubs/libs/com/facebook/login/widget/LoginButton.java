// Stand-in for the Facebook SDK's LoginButton (not served by any registry): a plain button whose
// click logs in at once as a made-up user and hands the result to the registered callback.
package com.facebook.login.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    private static final String TAG = "FB-standin";
    private static final String STANDIN_USER_ID = "100000000000001";

    private String readPermission;
    private Fragment fragment;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    public void setReadPermissions(String permission) {
        readPermission = permission;
    }

    /** Kept only; the stand-in login opens no screen that would report back to it. */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The callback manager is not used: the login succeeds on the click itself. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        Log.i(TAG, "logged in as user " + STANDIN_USER_ID + ", permission " + readPermission);
        if (callback != null) {
            AccessToken token = new AccessToken("standin-token-" + STANDIN_USER_ID, STANDIN_USER_ID);
            callback.onSuccess(new LoginResult(token));
        }
    }
}
