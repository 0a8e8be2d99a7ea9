/*
 * Gson model wrapping the FbORGoogleData found under the data key.
 */
package com.zenmenix.model.user.login

import com.google.gson.annotations.SerializedName

data class FacebookAndGoogleLoginResponse(
    @SerializedName("data")
    val data: FbORGoogleData
)
