// Stand-in for the Facebook SDK's LoginManager: starts the sign-in screen (action "com.facebook.LOGIN")
// for a result; the result Intent carries extras "id", "name", "token", or nothing when cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

/**
 * Unlike the SDK, the permissions passed to logInWithReadPermissions are never read, and no
 * Facebook app or web dialog is opened.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 0xFB01;

    private static LoginManager instance;

    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) callback.onError(new FacebookException("Facebook sign-in is not available"));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Called by the CallbackManager the activity forwards its results to. */
    public boolean onActivityResult(CallbackManager manager, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || manager != callbackManager || callback == null) return false;
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
            return true;
        }
        String id = data.getStringExtra("id");
        String token = data.getStringExtra("token");
        if (id == null || token == null) {
            callback.onError(new FacebookException("Sign-in answered without a user"));
            return true;
        }
        AccessToken accessToken = new AccessToken(token, id, data.getStringExtra("name"));
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
