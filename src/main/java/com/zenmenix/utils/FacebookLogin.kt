/*
 * Wraps Facebook sign-in for one Activity. The constructor registers a callback on the shared
 * LoginManager through this instance's CallbackManager, performLogin starts a sign-in with the
 * public_profile permission, and the Activity must pass its onActivityResult to onActivityResult
 * so the result reaches that callback. Once signed in, getUserProfile asks the Graph API for the
 * current user's id and name. Every outcome goes to the listener, which may be swapped at any
 * time.
 */
package com.zenmenix.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.zenmenix.interfaces.FacebookLoginListener

import org.json.JSONObject

/**
 * Facebook sign-in for an Activity, which forwards its onActivityResult here. Reports to the listener.
 */
class FacebookLogin(private val activity: Activity, private var listener: FacebookLoginListener?) {

    /**
     * One CallbackManager per instance; login results reach the callback below only through it.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    init {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                // Only the access token is passed on; the rest of LoginResult is dropped.
                listener?.onFbLoginSuccess(result.accessToken)
            }

            override fun onCancel() {
                listener?.onFbLoginCancel()
            }

            override fun onError(error: FacebookException) {
                listener?.onFbLoginError(error)
            }
        })
    }

    /**
     * The callbacks read the field when they fire, so a new listener gets every result that
     * arrives after this call.
     */
    fun setFacebookLoginListener(listener: FacebookLoginListener) {
        this.listener = listener
    }

    fun performLogin() {
        // Only the public_profile read permission is requested.
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile"))
    }

    /**
     * Asks for the signed-in user's id and name; the answer goes to onGetprofileSuccess.
     */
    fun getUserProfile() {
        // The token is read when this runs, not when the object was built.
        val request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), object : GraphRequest.GraphJSONObjectCallback {
            override fun onCompleted(json: JSONObject?, response: GraphResponse?) {
                // Every reply comes through this one method; json is nullable, so the listener has
                // to check it and the response.
                listener?.onGetprofileSuccess(json, response)
            }
        })
        val parameters = Bundle()
        // Limits the reply to the id and name fields.
        parameters.putString("fields", "id,name")
        request.parameters = parameters
        // Returns at once; the callback runs when the reply arrives.
        request.executeAsync()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Without this forwarding the registered login callback never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
