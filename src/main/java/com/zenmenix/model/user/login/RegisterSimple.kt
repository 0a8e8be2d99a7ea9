/*
 * Carries a sign-up request: email, name, password and deviceId, each under its own name as JSON
 * key.
 */
package com.zenmenix.model.user.login

import com.google.gson.annotations.SerializedName

class RegisterSimple {
    @SerializedName("email")
    var email: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("password")
    var password: String? = null

    @SerializedName("deviceId")
    var deviceId: String? = null
}
