/*
 * Carries a profile update: picture, age, date of birth, email, height, weight, name, message,
 * skills and language, each with its JSON key fixed by SerializedName.
 */
package com.zenmenix.model.user.setting

import com.google.gson.annotations.SerializedName

class UserProfileUpdate {
    /**
     * TrainerEditProfileSend aliases this class, so any change here also changes the trainer's
     * profile edit.
     */
    @SerializedName("profilePicture")
    var profilePicture: String? = null

    @SerializedName("age")
    var age: String? = null

    @SerializedName("dob")
    var dob: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("height")
    var height: String? = null

    @SerializedName("weight")
    var weight: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("skills")
    var skills: String? = null

    @SerializedName("language")
    var language: String? = null
}
