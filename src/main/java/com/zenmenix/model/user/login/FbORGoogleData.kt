/*
 * Carries a signed-in account's profile, access token, trainer flag and user type. Each
 * SerializedName fixes the JSON key Gson uses, here equal to the field name, so renaming a Kotlin
 * field keeps its key.
 */
package com.zenmenix.model.user.login

import com.google.gson.annotations.SerializedName

class FbORGoogleData {
    @SerializedName("_id")
    var _id: String? = null

    @SerializedName("accessToken")
    var accessToken: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("profilePicture")
    var profilePicture: String? = null

    @SerializedName("dob")
    var dob: String? = null

    @SerializedName("age")
    var age: String? = null

    @SerializedName("height")
    var height: String? = null

    @SerializedName("weight")
    var weight: String? = null

    @SerializedName("message")
    var message: String? = null

    /**
     * becomeTrainer is the only Boolean field; a missing key leaves it null.
     */
    @SerializedName("becomeTrainer")
    var becomeTrainer: Boolean? = null

    @SerializedName("userType")
    var userType: String? = null
}
