/*
 * Social sign-in request body. Gson writes each nullable field under the server's key name, for
 * example email as email_id.
 */
package com.zenmenix.model.user.login

import com.google.gson.annotations.SerializedName

class FacebookAndGoogleLogin {
    @SerializedName("email_id")
    var email: String? = null

    @SerializedName("fb_register")
    var facebookId: String? = null

    @SerializedName("google_register")
    var googleId: String? = null

    @SerializedName("userName")
    var name: String? = null

    @SerializedName("picture")
    var profilePicture: String? = null

    @SerializedName("DeviceId")
    var deviceId: String? = null

    /**
     * Preset to ANDROID, so callers need not set the device type.
     */
    @SerializedName("DeviceType")
    var deviceType = "ANDROID"
}
