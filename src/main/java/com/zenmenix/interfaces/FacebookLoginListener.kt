package com.zenmenix.interfaces

import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphResponse

import org.json.JSONObject

/**
 * Results of FacebookLogin: the sign-in outcome, then the profile ("id", "name") asked for with getUserProfile.
 */
interface FacebookLoginListener {
    fun onFbLoginSuccess(loginResult: AccessToken?)
    fun onFbLoginCancel()
    fun onFbLoginError(error: FacebookException?)
    fun onGetprofileSuccess(e: JSONObject?, r: GraphResponse?)
}
